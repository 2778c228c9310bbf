/*
 * Shows Instagram media in the shared photo grid and feeds each fetched page into the base
 * fragment's paging helpers. loadContent fetches either the first page or the page behind a
 * cursor. It then hands the items to handleNewData and either stores the next cursor or finishes
 * paging with a count footer. While the fragment is started it also listens for expired media
 * URLs. It refetches an expired item by id and swaps it into the adapter at the same position.
 */
package com.zalrolix.gallerylib.instagram.fragment

import androidx.fragment.app.activityViewModels
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BasePhotoFragment
import com.zalrolix.gallerylib.instagram.adapter.InstagramPhotoAdapter
import com.zalrolix.gallerylib.instagram.bean.InstagramBean
import com.zalrolix.gallerylib.instagram.bean.SearchResponseBody
import com.zalrolix.gallerylib.instagram.repository.InstagramRepository
import com.zalrolix.gallerylib.instagram.viewmodel.InstagramViewModel
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import kotlinx.coroutines.launch

class InstagramPhotoFragment : BasePhotoFragment<String, SearchResponseBody>(), GalleryUrlManager.UrlExpiredListener {

    override val source: SOURCE
        get() = SOURCE.GALLERY_SOURCE_INSTAGRAM

    private val viewModel by activityViewModels<InstagramViewModel>()

    private val adapter: InstagramPhotoAdapter = InstagramPhotoAdapter()

    /**
     * Only InstagramBean items with a non-null id are refetched, and a null mediainfo result drops
     * the refresh. The position is looked up after the network call, so an item removed in the
     * meantime (index below zero) is simply skipped.
     */
    override fun onUrlExpired(item: BaseGalleryBean) {
        (item as? InstagramBean)?.let {
            val id = it.id ?: return
            launch(block = {
                val mediaInfo = InstagramRepository.instance.mediainfo(id) ?: return@launch

                val index = adapter.data.indexOf(item)
                if (index < 0) {
                    return@launch
                }

                try {
                    adapter.data[index] = mediaInfo
                    // refresh data
                    adapter.notifyItemChanged(index)
                } catch (e: Exception) {
                }
            })
        }
    }

    /**
     * Hands the base class this same adapter instance, so paging helpers and this fragment share
     * one data list.
     */
    override val adapter2 get() = adapter

    override fun loadContent(args: String?) {
        val query = args
        showLoading(true)
        adapter.removeEmptyView()
        launch {
            // The first page lists the children of pageId; a next cursor, the paging URL of the
            // previous page, fetches the page it points to.
            val response = if (query.isNullOrEmpty()) InstagramRepository.instance.children(getPageId())
            else InstagramRepository.instance.media(query)
            // The refresh spinner is stopped as soon as a response arrives, whether it holds data
            // or an error.
            viewBinding?.swipeRefreshLayout?.isRefreshing = false

            showLoading(false)
            adapter.notifyDataSetChanged()
            val list = ArrayList<InstagramBean>()
            if (response.data != null) {
                list.addAll(response.data!!)
            }
            // The flag is true exactly when the first-page branch above was taken.
            handleNewData(query == null || query.isEmpty(), list)

            // On error the load-more is marked failed and no new cursor is stored.
            if (response.error != null) {
                loadMoreFail()
            } else {
                val next = response.paging?.next
                // No next cursor means this was the last page. The first GroupDivision in the list
                // supplies the count for a PhotosCount footer. Without a GroupDivision no footer
                // is added.
                if (next.isNullOrEmpty()) {
                    var division: GroupDivision? = null
                    for (item in adapter.data) {
                        if (item is GroupDivision) {
                            division = item
                            break
                        }
                    }
                    if (division != null) {
                        adapter.addData(PhotosCount(SOURCE.GALLERY_SOURCE_INSTAGRAM, division.count))
                    }

                    loadMoreEnd(list)

                } else {
                    // The cursor is kept in pendingLoadMoreData for the following page.
                    pendingLoadMoreData = response.paging?.next
                    loadMoreComplete(list)
                }
            }
        }
    }

    /**
     * The expiry listener is registered only between onStart and onStop, so expirations while
     * stopped are not handled here.
     */
    override fun onStart() {
        super.onStart()
        GalleryUrlManager.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        GalleryUrlManager.removeListener(this)
    }

    companion object {}
}
