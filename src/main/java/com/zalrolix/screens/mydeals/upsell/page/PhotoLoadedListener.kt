/*
 * Once an image has loaded, lays out the cart item's photo piece. It calls the activity's static
 * loadPhotoPiece with the stored scale and the activity's current rotation, active rect and
 * offsets. With a null cart item it does nothing.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper

class PhotoLoadedListener internal constructor(private val activity: MDFullScreenImageActivity, private val cartItem: MDCart.MDCartItem?, private val scale: Float) : MDResourceHelper.OnImageLoadedListener {
    override fun onImageLoaded(s: String?, view: View, bitmap: Bitmap?) {
        if (cartItem != null) {
            MDFullScreenImageActivity.loadPhotoPiece(scale, activity.rotation, activity.activeRect, cartItem, activity, activity.photoView, activity.activeOffsets)
        }
    }
}
