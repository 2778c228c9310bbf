/*
 * Holds a URI with optional thumbnail and preview URLs; Java callers may omit the optional ones.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

data class GoogleUrls @JvmOverloads constructor(
    val uri: String,
    val thumbnail: String? = null,
    val preview: String? = null
)
