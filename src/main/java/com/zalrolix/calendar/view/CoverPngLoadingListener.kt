/*
 * Image-loader callback for a page cover: on success it puts the bitmap into the given ImageView,
 * then hands the page's background color to the page view through setCoverPngColor. Start and
 * failure events are ignored.
 */
package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

internal class CoverPngLoadingListener(
    private val pageView: CALPageView,
    private val imageView: ImageView,
    private val page: CALPage
) : FPImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) = Unit
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) = Unit

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        imageView.setImageBitmap(loadedImage)
        val bgColor = page.getBackgroundColorInt()
        pageView.setCoverPngColor(bgColor)
    }
}
