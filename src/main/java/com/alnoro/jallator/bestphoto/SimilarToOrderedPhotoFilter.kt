/*
 * Accepts an unselected photo whose cluster also holds a selected photo; selected or unclustered
 * photos are rejected.
 */
package com.alnoro.jallator.bestphoto

import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.PostPhotoFilter

class SimilarToOrderedPhotoFilter : PostPhotoFilter {

    override fun accept(currentItem: BestPhotoItem, allItems: List<BestPhotoItem>): Boolean {

        if (currentItem.isSelected) {
            return false
        }

        val clusterId = currentItem.clusterId ?: return false

        val orderedSimilarItems = allItems.filter { otherItem ->
            otherItem.isSelected && (otherItem.clusterId != null)
        }

        val clusterIds = orderedSimilarItems.mapNotNull { otherItem ->
            otherItem.clusterId
        }.toSet()

        // Example: selected items in clusters 3 and 7 give {3, 7}, so an unselected cluster-7 item
        // returns true.
        return clusterIds.contains(clusterId)
    }

}
