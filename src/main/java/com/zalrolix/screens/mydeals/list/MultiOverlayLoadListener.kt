package com.zalrolix.screens.mydeals.list

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import android.view.View
import com.zalrolix.common.MDResourceHelper

/**
 * Overlay listener for multi-slot rows. It draws the overlay as a holder.scale square only when
 * the row still shows photoUrl.
 */
class MultiOverlayLoadListener(
    val holder: MyDealsListActivity.MyAdapter.BaseViewHolder,
    val photoUrl: String
) : MDResourceHelper.OnImageLoadedListener {

    override fun onImageLoaded(imageUri: String?, view: View?, bitmap: Bitmap?) {
        // The loading state ends even for a failed or stale result, leaving the header visible.
        holder!!.progressBar.setVisibility(View.GONE)
        holder!!.headerImage.setVisibility(View.VISIBLE)

        Log.d(
            "CACHE_DEBUG",
            "loading multi overlay url complete" + photoUrl + "--" + holder.headerImage.getTag()
        )
        if (bitmap != null) {
            if (photoUrl == holder.headerImage.getTag()) {
                val matrix = Matrix()
                matrix.postScale(holder.scale / bitmap.width, holder.scale / bitmap.height)
                holder.headerImage.imageMatrix = matrix
                holder.headerImage.setImageBitmap(bitmap)
            }
        }
    }

}
