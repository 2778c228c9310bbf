/*
 * Shows the root page of Instagram media as a paging list and keeps its items current. loadContent
 * fetches a page through the repository, waits until the fragment has a view, then passes the
 * response to applySearchResults. That method appends to or replaces the adapter list and tells
 * the paging base whether more pages exist. While started, the page listens for expired URLs and
 * swaps the affected item for freshly fetched media info in place. Clicking an image defers to the
 * base viewer, while clicking an album opens a secondary page in the parent fragment.
 */
package com.zalrolix.gallerylib.instagram.fragment

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.instagram.adapter.InstagramAdapter
import com.zalrolix.gallerylib.instagram.bean.InstagramBean
import com.zalrolix.gallerylib.instagram.bean.SearchResponseBody
import com.zalrolix.gallerylib.instagram.repository.InstagramRepository
import com.zalrolix.gallerylib.instagram.viewmodel.InstagramViewModel
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import kotlinx.coroutines.launch

class InstagramMainPage : BaseGalleryContentPagingFragment<InstagramBean, String, SearchResponseBody>(),
    GalleryUrlManager.UrlExpiredListener {

    private val viewmodel: InstagramViewModel by activityViewModels()

    override val source = SOURCE.GALLERY_SOURCE_INSTAGRAM

    val adapter = InstagramAdapter()
    override val adapter2 get() = adapter

    override fun onPhotoClick(item: InstagramBean, position: Int) {
        // Clicks on media types other than IMAGE and CAROUSEL_ALBUM do nothing.
        if (item.media_type == "IMAGE") {
            super.onPhotoClick(item, position)
            return
        }
        if (item.media_type == "CAROUSEL_ALBUM") {
            val parent = parentFragment
            (parent as? InstagramFragment)?.showSecondaryPage(
                item.id!!,
                BaseGalleryContentPagingFragment.createPageArguments("")
            )
        }
    }

    override fun onUrlExpired(item: BaseGalleryBean) {
        if (item is InstagramBean) {
            val id = item.id ?: return
            // The item is looked up by indexOf only after the fetch returns, because the list may
            // have been replaced meanwhile; if the item is gone, the fetched data is dropped, and
            // any exception from replacing or notifying is ignored.
            launch {
                InstagramRepository.instance.mediainfo(id)?.let { data ->
                    val index = adapter.data.indexOf(item)
                    if (index < 0) {
                        return@launch
                    }
                    try {
                        adapter.data[index] = data
                        adapter.notifyItemChanged(index)
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    override fun loadContent(next: String?) {
        // Only a first load, with a null or empty cursor, shows the loading indicator; loads of
        // later pages do not.
        if (next.isNullOrEmpty()) {
            showLoading(true)
        }
        adapter.removeEmptyView()
        lifecycleScope.launch {
            val response = InstagramRepository.instance.media(next)
            // Results are applied only once the fragment is at least started and has a view, and
            // only once per response.
            viewLifecycleOwnerLiveData.observe(this@InstagramMainPage, object : Observer<LifecycleOwner?> {
                override fun onChanged(owner: LifecycleOwner?) {
                    if (owner == null) return
                    // Removing the observer on the first non-null owner applies each response
                    // once, even if the view is recreated later.
                    viewLifecycleOwnerLiveData.removeObserver(this)
                    lifecycleScope.launch {
                        applySearchResults(next, response)
                    }
                }
            })
        }
    }

    // A non-empty cursor appends the next page, otherwise the list is replaced.
    private fun applySearchResults(next: String?, response: SearchResponseBody) {
        viewBinding?.let { it.swipeRefreshLayout.isRefreshing = false }
        showLoading(false)
        showPinZoomTutorial(true)
        if (!next.isNullOrEmpty()) {
            adapter.addData(response.data?.toMutableList() ?: ArrayList())
        } else {
            adapter.setList(response.data?.toMutableList())
        }
        adapter.notifyDataSetChanged()

        // Any data received has already been shown before this check. An error marks load-more as
        // failed; a non-empty next cursor is stored in pendingLoadMoreData and marks this page
        // complete; with no cursor, the list is marked as ended.
        when {
            response.error != null -> {
                loadMoreFail()
            }
            !response.paging?.next.isNullOrEmpty() -> {
                pendingLoadMoreData = response.paging?.next
                loadMoreComplete(response.data?.toMutableList() ?: ArrayList())
            }
            else -> {
                loadMoreEnd(response.data?.toMutableList() ?: ArrayList())
            }
        }
    }

    override val page: Page
        get() = Page.PAGE_ROOT

    override fun onStart() {
        super.onStart()
        // Registration spans onStart to onStop, so expired-URL events that arrive while the page
        // is stopped are not handled.
        GalleryUrlManager.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        GalleryUrlManager.removeListener(this)
    }
}
