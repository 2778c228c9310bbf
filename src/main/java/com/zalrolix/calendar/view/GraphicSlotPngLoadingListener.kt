/*
 * Image-loader callback for one graphic slot's PNG. Start and failure do nothing. On completion it
 * logs the URI, reads the page's pattern flag, id and background color, and passes them with the
 * bitmap, slot and ImageView to CALPageView.applyGraphicSlot.
 */
package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

internal class GraphicSlotPngLoadingListener(
    private val imageView: ImageView,
    private val slot: CALGraphicSlot,
    private val page: CALPage,
    private val pageView: CALPageView
) : FPImageLoadingListener {

    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {}

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        Log.e("CALPageView", "onLoadingComplete: png image = $imageUri")
        // These are read when loading finishes, not when the listener is built, so they reflect
        // the page's state at that moment.
        val hasPatternBg = page.hasPatternBackground()
        val pageId = page.getPageId()
        val bgColor = page.getBackgroundColorInt()
        CALPageView.applyGraphicSlot(
            pageView, page, hasPatternBg, pageId, bgColor, loadedImage, slot, imageView
        )
    }
}
