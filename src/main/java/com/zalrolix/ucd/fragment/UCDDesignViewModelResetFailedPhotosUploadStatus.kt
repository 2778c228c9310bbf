/*
 * Resets the upload status of the given failed photos through the repository function, then
 * invokes the callback on the main dispatcher.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.FailedPhoto
import com.zalrolix.ucd.repository.resetFailedPhotosUploadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDDesignViewModel.resetFailedPhotosUploadStatus(
    photos: List<FailedPhoto>?,
    callback: FragmentActions,
) {
    resetFailedPhotosUploadStatus(photos)
    withContext(Dispatchers.Main){
        callback.invoke()
    }
}
