package com.zalrolix.gallerylib.bestphoto

/**
 * Filter that removes photos identified as targets by ML Kit Image Labeling
 */
private class MlKitLabelFilter() : PhotoFilter {
    /**
     * With a null label list, hasFilteredLabels returns false, so this filter keeps every photo.
     */
    override suspend fun shouldFilterOut(item: BestPhotoItem): Boolean =
        PhotoFilter.hasFilteredLabels(
            context = null,
            item = item,
            filteredLabelsList = null,
            confidenceThreshold = 0f
        )
}
