/*
 * Uploads a photo for the currently focused asset and reports the outcome on templateSizeEventLive
 * as a result holding the asset, the response and the photo. With no focused asset it skips the
 * upload and emits a failed response instead, and it returns the launched Job.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.UUCDPhotoUploadResponse
import com.zalrolix.ucd.model.UUCDPhotoUploadResult
import com.zalrolix.ucd.repository.uploadCutoutAssetsPhoto
import kotlinx.coroutines.launch

/**
 * Upload Cutout Assets Photo
 */
internal fun UCDDesignViewModel.uploadCutoutAssetsPhoto(selectedPhoto: Photo?, mineType: String) = viewModelScope.launch {
    val assetObject = nonDataUIState.value.currentFocusedAssetObject
    if (assetObject == null) {
        templateSizeEventLive.value = UUCDPhotoUploadResult(
            nonDataUIState.value.currentFocusedAssetObject,
            UUCDPhotoUploadResponse(success = false, message = "Asset object is null"),
            selectedPhoto
        )
        return@launch
    }
    // The asset read before the upload is reused, so the result names it even if focus moves while
    // this call suspends.
    val response = repository.uploadCutoutAssetsPhoto(selectedPhoto, assetObject, mineType)
    // The result is paired with the asset that was uploaded.
    templateSizeEventLive.value = UUCDPhotoUploadResult(
        assetObject, response, selectedPhoto
    )
}
