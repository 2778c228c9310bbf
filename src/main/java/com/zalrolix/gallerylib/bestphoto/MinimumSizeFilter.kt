package com.zalrolix.gallerylib.bestphoto

/**
 * Filter that removes photos smaller than specified minimum dimensions
 */
internal class MinimumSizeFilter(
    private val minWidth: Int,
    private val minHeight: Int
) : PhotoFilter {
    /**
     * Either side below its minimum removes the photo; exact minimums pass.
     */
    override suspend fun shouldFilterOut(item: BestPhotoItem): Boolean =
        item.width < minWidth || item.height < minHeight
}
