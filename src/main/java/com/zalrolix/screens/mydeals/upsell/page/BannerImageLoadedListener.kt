/*
 * Shows the activity's banner image when its load finishes and asks the activity to size the
 * loaded view to the bitmap.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.common.MDResourceHelper

internal open class BannerImageLoadedListener(private val activity: MDFullScreenImageActivity) : MDResourceHelper.OnImageLoadedListener {
    override fun onImageLoaded(s: String?, view: View, bitmap: Bitmap?) {
        activity.bannerImage.visibility = View.VISIBLE
        activity.sizeViewToBitmap(bitmap, view)
    }
}
