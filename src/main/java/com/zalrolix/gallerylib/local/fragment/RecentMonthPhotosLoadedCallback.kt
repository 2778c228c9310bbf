/*
 * Once recent month photos load, opens the page's secondary best-photos page keyed by the album's
 * months and name; both loaded lists are ignored.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.util.LocalRecentMonthBestPhotosId
import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum

class RecentMonthPhotosLoadedCallback(
    private val page: LocalMainPage,
    private val album: RecentMonthAlbum
) : Function2<List<*>, List<*>, Unit> {
    override fun invoke(all: List<*>, best: List<*>) {
        page.showSecondaryAlbumPage(
            LocalRecentMonthBestPhotosId(
                album.months,
                album.name
            ), null
        )
    }
}
