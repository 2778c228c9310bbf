/*
 * Completion callback for a single-photo row's sample overlay that reveals the row's views and
 * draws the overlay.
 */
package com.zalrolix.screens.mydeals.list

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import android.view.View
import com.zalrolix.common.MDResourceHelper

class SampleOverlayLoadListener(
    val holder: MyDealsListActivity.MyAdapter.MyDealItemHolder,
    val photoUrl: String
) :
    MDResourceHelper.OnImageLoadedListener {

    override fun onImageLoaded(imageUri: String?, view: View?, bitmap: Bitmap?) {
        // Loading is hidden and both views shown before any check, so a null bitmap or a rebound
        // row still ends up revealed, with the main photo left as it was.
        holder.loading!!.setVisibility(View.GONE)
        holder.mainPhoto.setVisibility(View.VISIBLE)
        holder.overlayImage!!.setVisibility(View.VISIBLE)

        Log.d(
            "CACHE_DEBUG",
            "load  sample overlay complete" + photoUrl + "--" + holder.overlayImage!!.getTag()
        )
        // The overlay is stretched to a holder.imageSize square, and only while the row still shows
        // photoUrl.
        if (bitmap != null) {
            if (photoUrl == holder.overlayImage!!.getTag()) {
                val matrix = Matrix()
                matrix.postScale(holder.imageSize / bitmap.width, holder.imageSize / bitmap.height)
                holder.overlayImage!!.imageMatrix = matrix
                holder.overlayImage!!.setImageBitmap(bitmap)
            }
        }
    }
}
