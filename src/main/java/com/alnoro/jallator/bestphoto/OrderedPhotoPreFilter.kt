/*
 * Suspending pre-filter that filters out ordered photos and records that outcome in each photo's
 * exclusion flag.
 */
package com.alnoro.jallator.bestphoto

import android.util.Log
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.PhotoFilter

class OrderedPhotoPreFilter : PhotoFilter {

    override suspend fun shouldFilterOut(photoItem: BestPhotoItem): Boolean {
        val isOrdered = photoItem.isPhotoOrdered()

        Log.d("OrderedPhotoFilter", "shouldFilterOut: ${photoItem.name} ${photoItem.uri} isOrdered = $isOrdered")

        // Written even when false, clearing any earlier exclusion.
        photoItem.isExcluded = isOrdered
        return isOrdered
    }

}
