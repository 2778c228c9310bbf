/*
 * Image-load callback that, when a cart item was supplied, loads that item's photo piece into the
 * activity's photoView. Rotation, active rect and offsets are read from the activity at callback
 * time, not at construction. With a null item the callback does nothing.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper

/**
 * Generic item loader for the full screen image screen.
 */
internal class MDFullScreenImageActivityItemLoader(
    private val activity: MDFullScreenImageActivity,
    private val item: MDCart.MDCartItem?,
    private val scale: Float
) : MDResourceHelper.OnImageLoadedListener {

    override fun onImageLoaded(url: String, view: View, bitmap: Bitmap) {
        if (item != null) {
            MDFullScreenImageActivity.loadPhotoPiece(
                scale,
                activity.rotation,
                activity.activeRect,
                item,
                activity,
                activity.photoView,
                activity.activeOffsets
            )
        }
    }
}
