package com.zalrolix.ucd.view

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UCDPhotoView.showQuickPreview(
    paddedWidth: Int,
    paddedHeight: Int,
    croppedHashCode: String,
) {
    try {
        // An empty path skips loading entirely, and isPreviewRunning is then left as it was.
        val photoPath = photoObject?.getPhotoPath() ?: ""
        if (photoPath.isNotEmpty()) {
            val bitmapCache =
                withContext(Dispatchers.IO) {
                    loadQuickPreviewBitmap(
                        context = this@showQuickPreview,
                        photoPath = photoPath,
                        unpaddedWidth = paddedWidth,
                        unpaddedHeight = paddedHeight,
                        croppedHashCode = croppedHashCode,
                    )
                }
            touchView.setImageBitmap(bitmapCache)
            // Reached only after a successful load; an exception leaves the flag set.
            isPreviewRunning.set(false)
        }
    } catch (e: Throwable) {
        LoggerUtil.logException(e)
    }
}
