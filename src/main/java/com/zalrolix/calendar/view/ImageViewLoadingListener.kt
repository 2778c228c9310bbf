/*
 * Minimal image-loader callback that only places a finished bitmap into the ImageView given at
 * construction. The view argument passed by the loader is ignored, as are start and failure
 * events.
 */
package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

internal class ImageViewLoadingListener(
    private val imageView: ImageView
) : FPImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) = Unit
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) = Unit
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) =
        imageView.setImageBitmap(loadedImage)
}
