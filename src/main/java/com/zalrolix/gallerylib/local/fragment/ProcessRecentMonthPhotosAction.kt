/*
 * Launches the recent month album dialog action for one album on the page's lifecycle scope, so it
 * is cancelled with the page.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.lifecycle.lifecycleScope
import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum
import kotlinx.coroutines.launch

class ProcessRecentMonthPhotosAction(
    private val page: LocalMainPage,
    private val album: RecentMonthAlbum
) : Function0<Unit> {
    override fun invoke() {
        page.lifecycleScope.launch {
            RecentMonthAlbumDialogAction(page, album)()
        }
    }
}
