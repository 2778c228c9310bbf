/*
 * Dispatches one LocalMainPage callback by mode and casts the untyped argument to what that mode
 * expects. Modes 0 and 3 expect a LifecycleOwner, mode 1 a RecentMonthAlbum, mode 2 a SmartAlbum,
 * and any other mode a Folder. A wrong argument type throws ClassCastException, and a null Folder
 * fails at the !! check. Modes 0 and 3 launch on the passed owner's scope, so that work ends with
 * the owner, while modes 1 and 2 launch on the page's scope.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.recentmonth.RecentMonthAlbum
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import kotlinx.coroutines.launch

/** Handles the LocalMainPage callbacks, selected by mode. */
class LocalMainPageEventHandler(
    private val page: LocalMainPage,
    private val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(p: Any?) {
        if (mode == 0) {
            val lifecycleOwner = p as LifecycleOwner
            lifecycleOwner.lifecycleScope.launch {
                observeSmartAlbumStateWhileStarted(lifecycleOwner, page.getSmartAlbumViewModel(), page)
            }
            return
        } else if (mode == 1) {
            val album = p as RecentMonthAlbum
            page.lifecycleScope.launch {
                ShowRecentMonthAlbumPhotos(page, album).invoke()
            }
            return
        } else if (mode == 2) {
            val album2 = p as SmartAlbum
            album2.markClicked()
            var smartAlbumViewModel = page.smartAlbumViewModel
            if (smartAlbumViewModel != null) {
                val activeAlbumIds = smartAlbumViewModel.albumsState
                // The album's id is added to the view model's album state before the photos are
                // processed. The album is cached only while the page still has a view model.
                activeAlbumIds.value = activeAlbumIds.value + album2.id
                if (page.smartAlbumViewModel != null) {
                    SmartAlbumViewModel.cachedAlbum = album2
                }
            }
            page.lifecycleScope.launch {
                page.processAndShowSmartAlbumPhotos(album2)
            }
            GalleryAmplitudeHelper.logMemoriesClicked("Memory_album_clicked")
            GalleryTrackHelper.trackMemoriesClicked("LocalMainPage", "Memory_album_clicked")
            return
        } else if (mode == 3) {
            val lifecycleOwner2 = p as LifecycleOwner
            lifecycleOwner2.lifecycleScope.launch {
                RecentMonthStateObserver(lifecycleOwner2, page).invoke()
            }
            return
        } else {
            val albums: Folder? = p as Folder
            page.openFolder(albums!!)
        }
    }
}
