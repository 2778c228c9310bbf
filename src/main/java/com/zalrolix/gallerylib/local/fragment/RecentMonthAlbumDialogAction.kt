/*
 * When invoked, opens the secondary album page for a recent-month album, keyed by the album's
 * months and name.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.util.LocalRecentMonthBestPhotosId
import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum

internal class RecentMonthAlbumDialogAction(
    private val page: LocalMainPage,
    private val album: RecentMonthAlbum,
) {
    operator fun invoke() {
        val id = LocalRecentMonthBestPhotosId(album.months, album.name)
        page.showSecondaryAlbumPage(id, null)
    }
}
