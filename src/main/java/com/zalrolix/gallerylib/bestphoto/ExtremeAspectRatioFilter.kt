package com.zalrolix.gallerylib.bestphoto

/**
 * Filter that removes photos with extreme aspect ratios
 */
internal class ExtremeAspectRatioFilter(
    private val minRatio: Float,
    private val maxRatio: Float
) : PhotoFilter {
    /**
     * Photos with zero or negative width or height are removed too.
     */
    override suspend fun shouldFilterOut(item: BestPhotoItem): Boolean =
        PhotoFilter.hasExtremeAspectRatio(item, minRatio, maxRatio)
}
