package com.zalrolix.ucd.fragment

import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.UUCDPhotoUploadResponse
import com.zalrolix.ucd.model.UUCDPhotoUploadResult

/**
 * Upload Cutout Assets Photo
 */
internal suspend fun UCDDesignViewModel.uploadCutoutAssetsPhoto(selectedPhoto: Photo, mineType: String) {
    val assetObject = nonDataState.value.currentFocusedAssetObject
    // Without a focused asset nothing is uploaded, and a failed response is emitted on
    // templateSizeEvent instead.
    if (assetObject == null) {
        templateSizeEventLive.value = UUCDPhotoUploadResult(
            nonDataState.value.currentFocusedAssetObject,
            UUCDPhotoUploadResponse(uploadStatus = false, errMsg = "Asset object is null"),
            selectedPhoto
        )
        return
    }
    val response = repository.uploadCutoutAssetsPhoto(selectedPhoto, assetObject, mineType)
    // The focused asset is read again after the upload returns.
    templateSizeEventLive.value = UUCDPhotoUploadResult(
        nonDataState.value.currentFocusedAssetObject, response, selectedPhoto
    )
}
