/*
 * Builds the main local albums page as one ordered list from LocalRepositoryV2: two header items,
 * the library, the camera folder, the year albums, up to six of my albums or a view-all item, and
 * the non-empty other folders. The list goes to a SearchDispatchFunction observing the view
 * lifecycle owner, while an empty library stops early and shows the empty view. The shared flag
 * LocalMainPage.defaultEnabled gates a photo-count tracking event on either path. Afterwards the
 * recent-month cell is set empty and the smart-album cell is loaded or hidden.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.adapter.album.localAlbumsList
import com.zalrolix.gallerylib.adapter.album.localHeader
import com.zalrolix.gallerylib.adapter.album.localRecentMonthHeader
import com.zalrolix.gallerylib.adapter.album.localViewAll
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.bean.Folder.FolderType
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.local.util.LocalSmartAlbumsId
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthAlbumViewModel
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import org.json.JSONObject

/**
 * Each repository call suspends in turn, and the order of additions to initBeans is the display
 * order; pageType is only passed through to SearchDispatchFunction.
 */
private suspend fun LocalMainPage.searchAlbums(pageType: Int?) {
            val initBeans = ArrayList<Any>()
            initBeans.add(localRecentMonthHeader)
            initBeans.add(localHeader)

            val startTime = System.currentTimeMillis()

            // 图库
            val libraryFolder = LocalRepositoryV2.instance.getCustomFolder(R.string.g_album_library.resToString(), "", FolderType.FOLDER_TYPE_ALL)
            val photoCount = libraryFolder?.count ?: 0
            // A null library folder counts as zero photos, so both cases show the empty view and
            // return before any other section is read, the list is dispatched or the album cells
            // are updated.
            if (photoCount > 0) {
                libraryFolder?.let { initBeans.add(it) }
            } else {
                showLoading(false)
                showEmpty(true)

                if (LocalMainPage.defaultEnabled) {
                    LocalMainPage.defaultEnabled = false
                    // Elapsed time covers only the library lookup, e.g. a start at 1000 ms and
                    // this line at 1250 ms gives time 250.
                    val endTime = System.currentTimeMillis() - startTime
                    val obj = JSONObject()
                    obj.put("time", endTime)
                    GalleryTrackHelper.trackEventForScreen("local_photo_count", "LocalMainPage", obj.toString())
                }
                return
            }
            // 相机胶卷
            val cameraFolder = LocalRepositoryV2.instance.getCustomFolder(R.string.g_album_camera.resToString(), Folder.defaultPath, FolderType.FOLDER_TYPE_CAMERA)

            val cameraPhotoCount = cameraFolder?.count ?: 0
            if (cameraPhotoCount > 0 && cameraFolder != null) {
                initBeans.add(cameraFolder)
            }

            // 按年份
            val years = LocalRepositoryV2.instance.getYears()
            // Only the first year title entry is kept, and the remaining year folders are wrapped
            // into a single list entry that is added even when empty.
            val title = years.filter { it.type == FolderType.FOLDER_TYPE_YEARS_TITLE }
            val list = years.filter { it.type != FolderType.FOLDER_TYPE_YEARS_TITLE }
            if (title.isNotEmpty()) {
                initBeans.add(title.first())
            }
            initBeans.add(localAlbumsList(list))

            // 我的相簿
            val allMyAlbums = LocalRepositoryV2.instance.getMyAlbums()
            val myAlbumsTitle = allMyAlbums.filter { it.type == FolderType.FOLDER_TYPE_ALBUMS_TITLE }
            val myAlbums = allMyAlbums.filter { it.type != FolderType.FOLDER_TYPE_ALBUMS_TITLE }
            if (myAlbumsTitle.isNotEmpty()) {
                initBeans.add(myAlbumsTitle.first())
            }
            if (myAlbums.isNotEmpty()) {
                initBeans.addAll(myAlbums.take(5))
                // At most six album rows appear: with 6 albums the sixth is shown itself, since a
                // view-all row would take that same slot; with 8, albums one to five are followed
                // by localViewAll.
                if (myAlbums.size > 5) {
                    if (myAlbums.size == 6) {
                        initBeans.add(myAlbums.last())
                    } else {
                        initBeans.add(localViewAll)
                    }
                }
            }

            // 其他
            val others = LocalRepositoryV2.instance.getOthers()
            val otherTitle = others.filter { it.type == FolderType.FOLDER_TYPE_OTHER_TITLE }
            val otherAll = others.filter { it.type != FolderType.FOLDER_TYPE_OTHER_TITLE && it.count > 0 }
            if (otherAll.isNotEmpty()) {
                // The title's count is overwritten with the number of non-empty other folders,
                // e.g. three with photos and one empty give 3; when none have photos the whole
                // section, title included, is left out.
                initBeans.add(otherTitle.first().apply { count = otherAll.size })
                for (item: Folder in otherAll) {
                    initBeans.add(item)
                }
            }

            // Clearing the flag before tracking makes later runs skip the event unless the flag is
            // set again; counts are keyed by folder name and come only from entries with a
            // non-empty uri path.
            if (LocalMainPage.defaultEnabled) {
                LocalMainPage.defaultEnabled = false
                val photoAlbums = initBeans.map { it as Folder }.filter { !it.uri?.path.isNullOrEmpty() }
                try {
                    val obj = JSONObject()
                    for (folder: Folder in photoAlbums) {
                        obj.put(folder.name, folder.count)
                    }
                    GalleryTrackHelper.trackEventForScreen("local_photo_count", "LocalMainPage", obj.toString())
                } catch (e: Exception) {
                }
            }

            SearchDispatchFunction(this, 1, pageType, initBeans).also {
                viewLifecycleOwnerLiveData.observe(this, it)
            }

            updateRecentMonthAlbumState(RecentMonthAlbumViewModel.RecentMonthUiState.Empty)

            // The switch result is stored on GalleryManager before branching, and observation
            // starts before Loading is posted and loadSmartAlbums runs, so the page is already
            // watching when the load reports.
            GalleryManager.smartAlbumEnabled = isSmartAlbumEnable()
            if (GalleryManager.smartAlbumEnabled) {
                /*开关开启，显示所有人像相簿*/
                smartAlbumViewModel.also {
                    observeSmartAlbumState(it)
                    updateSmartAlbumState(SmartAlbumViewModel.SmartAlbumUiState.Loading)
                    it.loadSmartAlbums()
                }
                if ("C" == GalleryManager.packageName && GalleryManager.autoOpenSmartAlbums) {
                    showSecondaryAlbumPage(LocalSmartAlbumsId(true), null)
                }
            } else {
                /*功能开关关闭，则人像相簿cell不显示*/
                updateSmartAlbumState(SmartAlbumViewModel.SmartAlbumUiState.Empty)
            }
}
