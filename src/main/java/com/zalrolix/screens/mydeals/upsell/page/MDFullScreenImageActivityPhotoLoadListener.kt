/*
 * Once the image loads, fills one CustomPhotoView per magnetRotations slot, adding each to the
 * activity's piece frame. Each view is loaded with a cart photo using that slot's rotation and
 * rect. getTemplateItem picks the photo for each slot and rebuilds a three-photo selection from
 * the cart on every call. A slot that gets no item gets no view.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.graphics.Bitmap
import android.view.View
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.views.CustomPhotoView

/**
 * Adds one photo piece per entry of [MDFullScreenImageActivity.magnetRotations]
 * once the image has loaded.
 */
internal class MDFullScreenImageActivityPhotoLoadListener(
    private val activity: MDFullScreenImageActivity,
    private val scale: Float
) : MDResourceHelper.OnImageLoadedListener {

    override fun onImageLoaded(url: String?, view: View?, bitmap: Bitmap?) {
        for (i in MDFullScreenImageActivity.magnetRotations.indices) {
            val item = getTemplateItem(i)
            if (item != null) {
                val photoView = CustomPhotoView(activity)
                activity.pieceFrameLayout!!.addView(photoView)
                // activeRects is indexed by slot, so it needs at least as many entries as
                // magnetRotations.
                val rect = activity.activeRects!![i]
                val offsets = activity.activeOffsets
                MDFullScreenImageActivity.loadPhotoPiece(
                    scale, MDFullScreenImageActivity.magnetRotations[i], rect, item, activity, photoView, offsets
                )
            }
        }
    }

    /**
     * Pick a photo cart item for a given piece slot.
     * Uses landscape/portrait distribution logic; null when there are no items.
     */
    private fun getTemplateItem(index: Int): MDCart.MDCartItem? {
        // Get portrait and landscape photo lists
        val portraitPhotos = java.util.ArrayList<MDCart.MDCartItem>()
        val landscapePhotos = java.util.ArrayList<MDCart.MDCartItem>()
        val items = java.util.ArrayList<MDCart.MDCartItem>(activity.cartItems)
        for (j in items.indices) {
            val item = items[j]
            if (!item.isLandscape()) {
                portraitPhotos.add(item)
            } else {
                landscapePhotos.add(item)
            }
        }

        // Examples: portraits only [P1,P2] gives [P1,P2,P2], repeating the last one, and
        // landscapes only works the same way. A mix such as [P1] with [L1,L2] gives [P1,P1,L1].
        val result = java.util.ArrayList<MDCart.MDCartItem>()
        if (!portraitPhotos.isEmpty() && landscapePhotos.isEmpty()) {
            for (k in 0 until 3) {
                result.add(portraitPhotos[if (k < portraitPhotos.size) k else portraitPhotos.size - 1])
            }
        } else if (portraitPhotos.isEmpty() && !landscapePhotos.isEmpty()) {
            for (k in 0 until 3) {
                result.add(landscapePhotos[if (k < landscapePhotos.size) k else landscapePhotos.size - 1])
            }
        } else if (!portraitPhotos.isEmpty() && !landscapePhotos.isEmpty()) {
            for (k in 0 until 2) {
                result.add(portraitPhotos[if (k < portraitPhotos.size) k else portraitPhotos.size - 1])
            }
            result.add(landscapePhotos[0])
        }

        // An empty cart leaves result empty, so the cart list itself is used and yields null
        // below.
        val photoSource: List<MDCart.MDCartItem?> = if (result.size == 0) activity.cartItems else result

        var item: MDCart.MDCartItem? = null
        if (photoSource.size > 0) {
            // An index past the end clamps to the last entry. For example, index 4 on three items
            // picks the item at index 2, and an empty source returns null.
            item = photoSource[if (index < photoSource.size) index else photoSource.size - 1]
        }
        return item
    }

}
