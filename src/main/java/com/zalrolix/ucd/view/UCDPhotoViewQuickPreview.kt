/*
 * Produces preview bitmaps for the photo view. quickPreviewBitmap blocks on a Glide load capped at
 * 1000x1000, then applies contrast, brightness and a named filter. showQuickPreview loads a cached
 * preview on the IO dispatcher and shows it in the touch view.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.FutureTarget
import com.zalrolix.ucd.utils.UCDFilterUtil
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun quickPreviewBitmap(
    photoView: UCDPhotoView,
    imageUrl: String,
    rotateInt: Int,
    interpolation: Int,
    filterName: String
): Bitmap {
    // The override bounds the decoded size, and DATA keeps only the fetched source data in the
    // disk cache.
    val futureBitmap: FutureTarget<Bitmap> =
        Glide.with(photoView.context)
            .asBitmap()
            .load(imageUrl)
            .override(1000, 1000)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .submit()
    var keep = false
    try {
        // get() blocks the calling thread, and Glide refuses this call on the main thread.
        val originalBitmap = futureBitmap.get()
        val originalRotated: Bitmap =
            UCDFilterUtil.applyContrastBrightness(originalBitmap, rotateInt, interpolation)
        // The identity check shows whether the filter steps returned the loaded bitmap unchanged.
        return UCDFilterUtil.applyFilter(originalRotated, filterName).also { keep = it === originalBitmap }
    } finally {
        // With no contrast, brightness or filter change the loaded bitmap is itself the result,
        // so its request is kept.
        if (!keep) Glide.with(photoView.context).clear(futureBitmap)
    }
}

internal suspend fun UCDPhotoView.showQuickPreview(
    paddedWidth: Int,
    paddedHeight: Int,
    croppedHashCode: String,
) {
    try {
        // With no photo path nothing is loaded and the preview flag is left as it was.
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
            // The running flag is cleared only after a successful load, while any thrown error is
            // logged and leaves it set.
            isPreviewRunning.set(false)
        }
    } catch (e: Throwable) {
        LoggerUtil.logException(e)
    }
}
