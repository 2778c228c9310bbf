package com.zalrolix.ucd.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDDesignViewModel.resetFailedPhotosUploadStatus(
    photos: List<UploadPhoto>,
    callback: FragmentActions,
) {
    repository.resetFailedPhotosUploadStatus(photos)
    // The callback runs on the main thread only after the reset finishes.
    withContext(Dispatchers.Main){
        callback.invoke()
    }
}
