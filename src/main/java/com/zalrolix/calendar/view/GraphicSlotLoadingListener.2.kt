package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

/**
 * Forwards the loaded bitmap to CALPageView.applyGraphicSlot. The pattern flag, page id and
 * background color are read when loading completes, not when the listener is built.
 */
private class GraphicSlotLoadingListener(
    private val imageView: ImageView,
    private val slot: CALGraphicSlot,
    private val page: CALPage,
    private val pageView: CALPageView
) : FPImageLoadingListener {

    override fun onLoadingStarted(imageUri: String?, view: View?) {}

    /**
     * A failed load still marks the slot as loaded.
     */
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) {
        val sn = slot.slotName
        pageView.markImageLoaded(sn)
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        val hasPatternBg = page.hasPatternBackground()
        val pageId = page.getPageId()
        val bgColor = page.getBackgroundColorInt()
        CALPageView.applyGraphicSlot(
            pageView, page, hasPatternBg, pageId, bgColor, loadedImage, slot, imageView
        )
    }
}
