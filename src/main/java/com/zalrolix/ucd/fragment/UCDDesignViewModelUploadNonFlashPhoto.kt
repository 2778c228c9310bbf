package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.NonFlashPhotoUploadResult
import com.zalrolix.ucd.repository.uploadNonFlashPhoto
import kotlinx.coroutines.launch

/**
 * Upload Non-Flash Photo
 */
internal fun UCDDesignViewModel.uploadNonFlashPhoto(selectedPhoto: Photo?) = viewModelScope.launch {
    val response = repository.uploadNonFlashPhoto(selectedPhoto)
    // Emits on itemAddedEventLive, pairing the response with the photo and the focused asset.
    itemAddedEventLive.value = NonFlashPhotoUploadResult(
        nonDataUIState.value.currentFocusedAssetObject, response, selectedPhoto
    )
}
