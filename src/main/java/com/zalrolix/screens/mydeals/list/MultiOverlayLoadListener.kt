/*
 * Completion callback for a multi-slot row's overlay image: it reveals the overlay view and, when
 * a bitmap arrived and the view's tag still equals photoUrl, scales and sets it.
 */
package com.zalrolix.screens.mydeals.list

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import android.view.View
import com.zalrolix.common.MDResourceHelper

/**
 * Overlay listener for multi-slot rows. It draws the overlay as a holder.imageSize square only when
 * the row still shows photoUrl.
 */
class MultiOverlayLoadListener(
    val holder: MyDealsListActivity.MyAdapter.BaseViewHolder,
    val photoUrl: String?
) : MDResourceHelper.OnImageLoadedListener {

    override fun onImageLoaded(imageUri: String?, view: View?, bitmap: Bitmap?) {
        // Loading is hidden and the overlay shown before any check, so this happens even for a
        // null bitmap or a row rebound to another photo.
        holder!!.loading!!.setVisibility(View.GONE)
        holder!!.overlayImage!!.setVisibility(View.VISIBLE)

        Log.d(
            "CACHE_DEBUG",
            "loading multi overlay url complete" + photoUrl + "--" + holder.overlayImage!!.getTag()
        )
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
