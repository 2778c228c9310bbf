package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener

/**
 * Shows a slot photo's loaded bitmap in its touch view and places it there, refreshes the slot's
 * border when zoom is allowed, and marks the slot loaded. A failed or empty load still marks it
 * loaded, so the page can finish.
 */
internal class SlotImageLoadingListener(
    private val pageView: CALPageView,
    private val view: CALImageTouchView,
    private val slot: CALPhotoSlot
) : FPImageLoadingListener {
    override fun onLoadingStarted(imageUri: String?, view: View?) = Unit

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FPFailReason?) =
        pageView.markImageLoaded(slot.label)

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        if (loadedImage != null) {
            this.view.setImageBitmap(loadedImage)
            pageView.resetImageTouchView(this.view, loadedImage)
            if (pageView.allowZoom) pageView.updatePhotoBorderView(slot)
        }
        pageView.markImageLoaded(slot.label)
    }
}
