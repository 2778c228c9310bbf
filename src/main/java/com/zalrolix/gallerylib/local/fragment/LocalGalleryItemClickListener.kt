/*
 * Routes clicks on child views of gallery list items to the page that owns the list, choosing the
 * page type by mode. Mode 0 maps to LocalMainPage, 1 to LocalPhotosPage, 2 to
 * LocalRecentMonthPhotosPage, and any other value to LocalSmartAlbumPhotosPage. Each branch casts
 * the fragment to that type and looks up the clicked item with getOrNull, so an out-of-range
 * position is ignored. It then dispatches on the clicked view's id to a page method. Ids a branch
 * does not handle, and items of the wrong bean type, fall through with no action.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.ScoredGroupDivision
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.util.LocalAlbumsId
import com.zalrolix.gallerylib.local.util.LocalYearAlbumId

/**
 * 按 mode 分发各相册页列表中子控件的点击。
 */
class LocalGalleryItemClickListener(
    private val mode: Int,
    private val fragment: BaseGalleryContentPagingFragment<*, *, *>
) : OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast throws ClassCastException if mode does not match the fragment's actual type, so
        // each listener must be built with the mode for its page.
        if (mode == 0) {
            val localMainPage = fragment as LocalMainPage
            val folder = adapter.data
                .getOrNull(position) as? Folder
            if (folder != null) {
                val id = view.id
                if (id == R.id.album_root) {
                    localMainPage.openFolder(folder)
                } else if (id == R.id.tv_view_all) {
                    if (folder.folderType === Folder.FolderType.FOLDER_TYPE_YEARS_TITLE) {
                        LocalMainPage.trackAlbumViewAll("Years")
                        localMainPage.showSecondaryAlbumPage(LocalYearAlbumId.UNKNOWN_YEAR, null)
                    } else if (folder.folderType === Folder.FolderType.FOLDER_TYPE_ALBUMS_TITLE) {
                        LocalMainPage.trackAlbumViewAll("MyAlbums")
                        localMainPage.showSecondaryAlbumPage(LocalAlbumsId(), null)
                    }
                } else if (id == R.id.albums_view_all_root) {
                    LocalMainPage.trackAlbumViewAll("MyAlbums")
                    localMainPage.showSecondaryAlbumPage(LocalAlbumsId(), null)
                } else if (id == R.id.album_other_item_root) {
                    localMainPage.openFolder(folder)
                }
            } else {
                return
            }
        } else if (mode == 1) {
            val localPhotosPage = fragment as LocalPhotosPage
            val item = adapter.data.getOrNull(
                position
            ) as? BaseGalleryBean
            if (item == null) return
            if (view.id == R.id.tv_select_all) {
                val groupDivision = item as? GroupDivision ?: return
                localPhotosPage.onSelectAllButtonClick(groupDivision)
            }
        } else if (mode == 2) {
            val localRecentMonthPhotosPage = fragment as LocalRecentMonthPhotosPage
            val item2 = adapter.data.getOrNull(position) as? BaseGalleryBean ?: return
            val id2 = view.id
            if (id2 == R.id.tv_select_all) {
                val groupDivision2 = item2 as? GroupDivision ?: return
                localRecentMonthPhotosPage.onSelectAllButtonClick(groupDivision2)
            } else if (id2 == R.id.tv_sort_order) {
                val scoredGroup = item2 as? ScoredGroupDivision ?: return
                localRecentMonthPhotosPage.toggleGroupSort(scoredGroup, position)
            } else if (id2 == R.id.tv_select_group) {
                val scoredGroup2 = item2 as? ScoredGroupDivision ?: return
                localRecentMonthPhotosPage.toggleGroupSelection(scoredGroup2, position)
            }
        } else {
            val localSmartAlbumPhotosPage = fragment as LocalSmartAlbumPhotosPage
            val item3 = adapter.data.getOrNull(
                position
            ) as? BaseGalleryBean
            if (item3 == null) return
            if (view.id == R.id.tv_select_all) {
                val groupDivision3 = item3 as? GroupDivision ?: return
                localSmartAlbumPhotosPage.onSelectAllButtonClick(groupDivision3)
            }
        }
    }
}
