/*
 * Image-load callback that loads the given cart item into the supplied photo view with rotation 0.
 * It uses only the first entry of the rect and offset arrays, so both arrays need at least one
 * entry when the callback fires.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.views.CustomPhotoView

/**
 * Loads the first photo piece once the image has loaded.
 */
internal class MDFullScreenImageActivityPieceLoader(
    private val activity: MDFullScreenImageActivity,
    private val item: MDCart.MDCartItem?,
    private val photoView: CustomPhotoView,
    private val scale: Float,
    private val rects: Array<Rect>,
    private val intArrays: Array<IntArray>
) : MDResourceHelper.OnImageLoadedListener {

    override fun onImageLoaded(url: String, view: View, bitmap: Bitmap) {
        val rect = rects[0]
        val offsets = intArrays[0]
        MDFullScreenImageActivity.loadPhotoPiece(scale, 0.0f, rect, item, activity, photoView, offsets)
    }
}
