package com.zalrolix.ucd.fragment

import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.UUCDPhotoUploadResult

/**
 * Upload UUCD Photo
 */
internal suspend fun UCDDesignViewModel.uploadUUCDPhoto(selectedPhoto: Photo) {
    val response = repository.uploadUUCDPhoto(selectedPhoto)
    // Emits on templateSizeEventLive, the same event the cutout upload uses.
    templateSizeEventLive.value = UUCDPhotoUploadResult(
        nonDataUIState.value.currentFocusedAssetObject, response, selectedPhoto
    )
}
