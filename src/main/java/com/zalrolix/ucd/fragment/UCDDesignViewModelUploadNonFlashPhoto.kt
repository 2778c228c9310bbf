package com.zalrolix.ucd.fragment

import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.NonFlashPhotoUploadResult

/**
 * Upload Non-Flash Photo
 */
internal suspend fun UCDDesignViewModel.uploadNonFlashPhoto(selectedPhoto: Photo) {
    val response = repository.uploadNonFlashPhoto(selectedPhoto)
    // Emits on itemAddedEventLive, pairing the response with the photo and the focused asset.
    itemAddedEventLive.value = NonFlashPhotoUploadResult(
        nonDataUIState.value.currentFocusedAssetObject, response, selectedPhoto
    )
}
