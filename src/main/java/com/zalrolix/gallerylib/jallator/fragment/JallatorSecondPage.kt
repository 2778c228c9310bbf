/*
 * Loads pages of album photos into a paged list and keeps its items current. loadContent takes a
 * page index (null meaning the first page) and fetches that page through the repository, using the
 * page id from the activity-scoped view model and the current session id. The results then go to
 * the base class's paging helpers, and the response's next-page token is kept in
 * pendingLoadMoreData for the following load. onUrlExpired swaps in a replacement for a single
 * item whose URL has expired, and onResume reloads one particular page each time the screen
 * resumes.
 */
package com.zalrolix.gallerylib.jallator.fragment

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BasePhotoFragment
import com.zalrolix.gallerylib.jallator.adapter.JallatorPhotoAdapter
import com.zalrolix.gallerylib.jallator.bean.Photo
import com.zalrolix.gallerylib.jallator.bean.SearchResponseBody
import com.zalrolix.gallerylib.jallator.manager.JallatorSessionManager
import com.zalrolix.gallerylib.jallator.repository.JallatorRepostitory
import com.zalrolix.gallerylib.jallator.viewmodel.JallatorViewModel
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import com.zalrolix.gallerylib.util.PhotoUrlExpiredHandler
import kotlinx.coroutines.launch

class JallatorSecondPage : BasePhotoFragment<Int, SearchResponseBody<Photo>>(),
    GalleryUrlManager.UrlExpiredListener {

    override val source: SOURCE = SOURCE.GALLERY_SOURCE_JALLATOR

    private val adapter = JallatorPhotoAdapter()

    private val viewModel by activityViewModels<JallatorViewModel>()

    override val adapter2: BaseQuickAdapter<BaseGalleryBean, *>
        get() = adapter

    /**
     * The work runs in the view's lifecycle scope, so it is cancelled when the view is destroyed.
     * An item no longer in the adapter (position below zero) or one with no replacement photo is
     * left as it is.
     */
    override fun onUrlExpired(item: BaseGalleryBean) {
        viewLifecycleOwner.lifecycleScope.launch {
            val index = adapter.getItemPosition(item)
            if (index < 0) {
                return@launch
            }
            val photo = PhotoUrlExpiredHandler.getNewPhotoOnUrlExpired(item)
            if (photo == null) {
                return@launch
            }
            adapter.setData(index, photo)
        }
    }

    override fun loadContent(param: Int?) {
        // Only the first page shows the full loading indicator. Later pages rely on the load-more
        // footer.
        val pageIndex = param ?: 0
        // With no session id, nothing is fetched and no loading state changes.
        val sessionId = JallatorSessionManager.sessionId ?: return
        if (pageIndex == 0) {
            showLoading(true)
        }
        adapter.removeEmptyView()
        launch {
            // the shared view model is created before the search runs
            val response = viewModel.run {
                JallatorRepostitory.instance.getAlbumPhotos(getPageId(), pageIndex, sessionId)
            }
            showLoading(false)
            viewBinding?.swipeRefreshLayout?.isRefreshing = false
            adapter.notifyDataSetChanged()
            val photos = response.data
            // The photos are copied into a list typed for the base helpers, which take
            // BaseGalleryBean items.
            val mutablePhotos = arrayListOf<BaseGalleryBean>()
            mutablePhotos.addAll(photos)
            handleNewData(true, mutablePhotos)
            // There are three outcomes. An error marks load-more as failed. A missing next-page
            // token means this was the last page. Otherwise the token is stored for the next load.
            if (response.error != null) {
                loadMoreFail()
            } else if (response.nextPageToken == null) {
                // On the last page, a PhotosCount footer is appended with the count of the first
                // GroupDivision in the list, if there is one.
                val groupDivision = adapter.data.find { it is GroupDivision } as? GroupDivision
                groupDivision?.apply {
                    adapter.addData(PhotosCount(SOURCE.GALLERY_SOURCE_JALLATOR, count))
                }
                loadMoreEnd(mutablePhotos)
            } else {
                pendingLoadMoreData = response.nextPageToken
                loadMoreComplete(mutablePhotos)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The page with this id is refreshed on every resume, not only on the first.
        if (getPageId() == "In Your Order") {
            refresh()
        }
    }
}
