/*
 * Image-load callback that passes each loaded bitmap and its target view to the activity's
 * sizeViewToBitmap, so the view is resized after the image arrives.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.common.MDResourceHelper

/**
 * Sizes the view to match the bitmap dimensions.
 */
internal class MDFullScreenImageActivityBitmapListener(
    private val activity: MDFullScreenImageActivity
) : MDResourceHelper.OnImageLoadedListener {

    override fun onImageLoaded(url: String, view: View, bitmap: Bitmap) {
        activity.sizeViewToBitmap(bitmap, view)
    }
}
