/*
 * Sets the upload's guid from the configuration and starts the upload, substituting an
 * unsuccessful response when the manager returns null.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.ucd.imageupload.ImageUploadManager
import com.zalrolix.ucd.model.PhotoUploadResponse

suspend fun uploadPhotoFile(photo: UploadPhoto, viewModel: UCDDesignViewModel): PhotoUploadResponse {
    // Any missing link in the chain yields an empty guid.
    photo.guid = viewModel.fullDataFlow.value?.ucdConfigurations?.subPart1?.removeBg ?: ""
    return ImageUploadManager.startUpload(photo) ?: PhotoUploadResponse(success = false)
}
