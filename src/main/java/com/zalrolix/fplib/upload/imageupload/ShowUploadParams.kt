/*
 * Bundles five Boolean options; clearTop defaults to false and canBackWhenUploading to true.
 */
package com.zalrolix.fplib.upload.imageupload

data class ShowUploadParams(
    val isMydeals: Boolean,
    val isMydealsBC: Boolean,
    val isReUpload: Boolean,
    val clearTop: Boolean = false,
    val canBackWhenUploading: Boolean = true
)
