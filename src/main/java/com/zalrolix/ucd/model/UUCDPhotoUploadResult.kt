/*
 * Groups an upload's assets object, parsed server reply and selected photo, each nullable.
 */
package com.zalrolix.ucd.model

import com.zalrolix.fplib.workflow.selectphoto.common.Photo

data class UUCDPhotoUploadResult(
    val assetsObject: AssetsObject?,
    val response: UUCDPhotoUploadResponse?,
    val selectedPhoto: Photo?
)
