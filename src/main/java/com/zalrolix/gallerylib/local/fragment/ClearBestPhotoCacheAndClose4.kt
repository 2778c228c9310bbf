/*
 * Clears the best-photo cache via its shared service, hides the loading indicator, then pops the
 * back stack to close the page.
 */
package com.zalrolix.gallerylib.local.fragment

import android.content.Context

import com.zalrolix.gallerylib.bestphoto.database.SmartAlbumBestPhotoCacheService
import com.zalrolix.gallerylib.exp.showLoading

internal suspend fun LocalRecentMonthPhotosPage.clearBestPhotoCacheAndClose4(context: Context) {
    // Clear the cache
    val service = SmartAlbumBestPhotoCacheService.getInstance(context)
    service.clearAllCache()

    showLoading(false)

    // Closing comes last, after the cache is cleared.
    parentFragmentManager.popBackStack()
}
