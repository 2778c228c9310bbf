package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.UUCDPhotoUploadResult
import com.zalrolix.ucd.repository.uploadUUCDPhoto
import kotlinx.coroutines.launch

/**
 * Upload UUCD Photo
 */
internal fun UCDDesignViewModel.uploadUUCDPhoto(selectedPhoto: Photo?) = viewModelScope.launch {
    val response = repository.uploadUUCDPhoto(selectedPhoto)
    // Emits on templateSizeEventLive, the same event the cutout upload uses.
    templateSizeEventLive.value = UUCDPhotoUploadResult(
        nonDataUIState.value.currentFocusedAssetObject, response, selectedPhoto
    )
}
