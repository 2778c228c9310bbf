/*
 * Fills the recent-month photo list from the cached smart album instead of a query: cached photos
 * become LocalBeans, are sorted and processed, then reach the adapter. Adapter work waits for
 * viewLifecycleOwnerLiveData to emit and runs in lifecycleScope. The observer removes itself, so
 * each call updates the list once.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.smartalbum.asLocalBean
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel
import kotlinx.coroutines.launch

/**
 * 查询数据
 *
 * @param folderId 为空时替换列表数据，否则追加数据
 */
internal suspend fun LocalRecentMonthPhotosPage.searchPhotos(folderId: Int?) {
    try {
        val queryList = mutableListOf<LocalBean>()
        // A missing cache or photo list gives an empty list, and photos that asLocalBean maps to
        // null are dropped.
        val data = SmartAlbumViewModel.cachedAlbum?.photos
            ?.mapNotNull { it.asLocalBean() }
            ?.let { applySortOrder(it) }
            ?: emptyList()
        queryList += data
        val photos = processData(queryList)
        // 更新未评分 tab 的可见性
        updateNotScoredTabVisibility()
        // Runs once, on the first viewLifecycleOwner emission, then removes itself.
        val observer = object : Observer<LifecycleOwner?> {
          override fun onChanged(value: LifecycleOwner?) {
            // Removed before launching so later owner emissions do not rerun this update.
            viewLifecycleOwnerLiveData.removeObserver(this)
            lifecycleScope.launch {
                val responseData = SearchResponseBody(photos.toMutableList(), null, null)
                val loadMoreList = responseData.data
                viewBinding?.swipeRefreshLayout?.isRefreshing = false
                showLoading(false)
                // A null folderId replaces the list; any other value appends to it.
                if (folderId == null) {
                    photoAdapter.setNewInstance(loadMoreList)
                } else {
                    photoAdapter.addData(loadMoreList)
                }
                photoAdapter.notifyDataSetChanged()
                val localBeans = photoAdapter.data.filterIsInstance<LocalBean>()
                // Every LocalBean in the adapter counts as selected; other item types are left
                // out.
                selectedCount = localBeans.size
                val bestPhotoCount = localBeans.count { it.isBestPhoto }
                updateSelectionCount()

                val error = responseData.error
                val nextPageToken = responseData.nextPageToken
                // The body is built with null error and token, so this branch leads to
                // loadMoreEnd.
                if (error != null) {
                    loadMoreFail()
                } else {
                    val albumId = getAlbumTitle()
                    //amp埋点
                    val photoCount = photoAdapter.data.count { (it as BaseGalleryBean).isImageType() }
                    AmplitudePlanEventHelper.photoSelectionAlbumPhotoCount(albumId, photoCount, "Local")
                    //是否有更多数据的标志
                    if (nextPageToken != null) {
                        pendingLoadMoreData = nextPageToken
                        loadMoreComplete()
                    } else {
                        loadMoreEnd()
                    }
                }
            }
          }
        }

        // 以当前页面为生命周期观察 viewLifecycleOwner
        viewLifecycleOwnerLiveData.observe(this@searchPhotos, observer)

    } catch (e: Exception) {
        // Only exceptions thrown before the launch are caught here; the launched block runs later,
        // outside this try.
        LoggerUtil.logException(TAG, e)
        showLoading(false)
    }
}
