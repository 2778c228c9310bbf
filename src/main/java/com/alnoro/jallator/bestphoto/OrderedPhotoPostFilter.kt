/*
 * Post-filter hook that flags ordered photos as excluded and accepts them; allItems is ignored.
 */
package com.alnoro.jallator.bestphoto

import android.util.Log
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.PostPhotoFilter

class OrderedPhotoPostFilter : PostPhotoFilter {

    override fun accept(currentItem: BestPhotoItem, allItems: List<BestPhotoItem>): Boolean {
        val isOrdered = currentItem.isPhotoOrdered()

        Log.d("OrderedPhotoFilter", "shouldFilterOut: ${currentItem.name} ${currentItem.uri} isOrdered = $isOrdered")

        // The exclusion flag is written even when false, clearing any earlier true.
        currentItem.isExcluded = isOrdered
        return isOrdered
    }

}
