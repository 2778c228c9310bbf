/*
 * Suspending wrapper that hands one recent-month album to the page to process and show.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum

class ShowRecentMonthAlbumPhotos(private val page: LocalMainPage, private val album: RecentMonthAlbum) {
    suspend fun invoke() {
        page.processAndShowRecentMonthAlbumPhotos(album)
    }
}
