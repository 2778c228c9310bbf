/*
 * Builds the photo picker label. When the cart holds selected photo ids, it formats their count
 * against FreeSchnorrersHelper.limit, for example 3 and 10. Otherwise it shows a prompt carrying
 * only the limit.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.alnoro.jallator.Cart
import com.zalrolix.fpie.R

class PhotoCountLabelSupplier(activity: FragmentActivity) : () -> String {
    private val activity: Activity

    init {
        this.activity = activity
    }

    override fun invoke(): String {
        val selectedCellItems = Cart.getInstance().selectedPhotoIds
        // A null selection counts as zero, so it gets the prompt text.
        val numbers = selectedCellItems?.size ?: 0
        if (numbers > 0) {
            return activity.getString(R.string.photo_selected_with_ratio,
                numbers,
                FreeSchnorrersHelper.limit)
        }
        return activity.getString(R.string.select_photos_with_max_count,
            FreeSchnorrersHelper.limit)
    }
}
