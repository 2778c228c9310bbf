package com.zalrolix.gallerylib.bestphoto

import android.content.Context

/**
 * Filter that removes photos identified as screenshots
 */
internal class ScreenshotFilter(
    private val context: Context
) : PhotoFilter {
    /**
     * Matches on a filename keyword, or on screen size in either orientation.
     */
    override suspend fun shouldFilterOut(item: BestPhotoItem): Boolean =
        PhotoFilter.isScreenshot(context, item)
}
