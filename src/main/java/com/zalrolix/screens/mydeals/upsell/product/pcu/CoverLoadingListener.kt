/*
 * Receives a finished cover image load, shows the bitmap in the holder's main image view and, for
 * position 0, hands it to the fragment as coverBitmap.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.graphics.Bitmap
import android.view.View

import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener

class CoverLoadingListener(
    private val holder: ImageViewHolder,
    private val position: Int,
    private val fragment: DynamicScrollableFragment
) : FPSimpleImageLoadingListener() {
    override fun onLoadingComplete(string: String?, view: View?, bitmap: Bitmap?) {
        holder.imageViewISeeMe.setImageBitmap(bitmap)
        if (position == 0) {
            fragment.coverBitmap = bitmap
        }
    }
}
