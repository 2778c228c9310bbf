package com.zalrolix.screens.mydeals.list

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import android.view.View
import com.zalrolix.common.MDResourceHelper

/**
 * Overlay listener for sample rows. It ends the loading state and shows both views whatever the
 * result.
 */
class SampleOverlayLoadListener(
    val holder: MyDealsListActivity.MyAdapter.MyDealItemHolder,
    val photoUrl: String
) :
    MDResourceHelper.OnImageLoadedListener {

    override fun onImageLoaded(imageUri: String?, view: View?, bitmap: Bitmap?) {
        holder.progressBar.setVisibility(View.GONE)
        holder.photo1.setVisibility(View.VISIBLE)
        holder.headerImage.setVisibility(View.VISIBLE)

        Log.d(
            "CACHE_DEBUG",
            "load  sample overlay complete" + photoUrl + "--" + holder.headerImage.getTag()
        )
        // The overlay is stretched to a holder.scale square, and only while the row still shows
        // photoUrl.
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
