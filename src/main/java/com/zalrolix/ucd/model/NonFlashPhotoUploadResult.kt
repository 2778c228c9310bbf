package com.zalrolix.ucd.model

import com.zalrolix.fplib.workflow.selectphoto.common.Photo

/**
 * A non-flash photo upload's answer, with the asset it fills (null adds a new logo) and the photo
 * that was sent, for a retry.
 */
data class NonFlashPhotoUploadResult(
    val assetsObject: AssetsObject?,
    val response: NonFlashPhotoUploadResponse?,
    val selectedPhoto: Photo?
)
