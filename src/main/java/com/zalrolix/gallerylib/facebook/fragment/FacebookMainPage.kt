/*
 * Shows the root list of Facebook albums and opens an album's photos in the parent
 * FacebookFragment when one is tapped. loadContent fetches one page of albums from
 * FacebookRepository. A null GraphRequest means a fresh load that replaces the list, and a
 * non-null one appends the next page. The fetched response is applied only once the fragment has a
 * view lifecycle owner and is resumed. The next-page token is kept in pendingLoadMoreData for the
 * following load.
 */
package com.zalrolix.gallerylib.facebook.fragment

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.facebook.GraphRequest
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.facebook.adapter.FacebookAlbumAdapter
import com.zalrolix.gallerylib.facebook.bean.Album
import com.zalrolix.gallerylib.facebook.bean.SearchResponseBody
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository
import com.zalrolix.gallerylib.facebook.viewmodel.FacebookViewModel
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.fragment.BaseMainFragment
import kotlinx.coroutines.launch

internal class FacebookMainPage : BaseMainFragment<Album, GraphRequest?, SearchResponseBody<Album>>() {

    override val source: SOURCE = SOURCE.GALLERY_SOURCE_FACEBOOK

    private val viewModel: FacebookViewModel by activityViewModels()

    val adapter = FacebookAlbumAdapter()
    override val adapter2 get() = adapter

    /**
     * Does nothing unless the parent fragment is a FacebookFragment and the album id is non-null
     * and non-empty. The album id and a page argument built from the album name go to
     * showSecondaryPage.
     */
    override fun onPhotoClick(item: Album, position: Int) {
        item.let { album ->
            val fb = parentFragment as? FacebookFragment ?: return
            album.id?.run {
                if (isNotEmpty()) {
                    fb.showSecondaryPage(this, BaseGalleryContentPagingFragment.createPageArguments(album.name))
                }
            }
        }
    }

    fun onPhotoItemTouch(item: Album, position: Int) {
    }

    override val page: Page
        get() = Page.PAGE_ROOT

    /**
     * A null request is a first load or refresh, so the loading indicator is shown and the adapter
     * list is later replaced. A non-null request skips the indicator and appends its results.
     */
    override fun loadContent(loadData: GraphRequest?) {
        val request = loadData
        if (request == null) {
            showLoading(true)
        }
        adapter.removeEmptyView()
        lifecycleScope.launch {
            // Resolves the activity-scoped view model before querying the repository
            val response = viewModel.run { FacebookRepository.getInstance().albums(request) }
            // The network call can finish before the view exists. This observer waits for the
            // first non-null view lifecycle owner and then removes itself, so the response is
            // applied exactly once.
            viewLifecycleOwnerLiveData.observe(this@FacebookMainPage, object : Observer<LifecycleOwner?> {
                override fun onChanged(owner: LifecycleOwner?) {
                if (owner == null) return
                viewLifecycleOwnerLiveData.removeObserver(this)
                // Defers touching viewBinding and the adapter until the fragment is resumed.
                lifecycleScope.launchWhenResumed {
                    viewBinding?.swipeRefreshLayout?.isRefreshing = false
                    showLoading(false)
                    if (request == null) {
                        adapter.setList(response.data)
                    } else {
                        adapter.addData(response.data)
                    }
                    adapter.notifyDataSetChanged()
                    // An error wins even if a token came back. Otherwise a token is stored for the
                    // next load, and no token marks the end of paging.
                    if (response.error != null) {
                        loadMoreFail()
                    } else if (response.nextPageToken != null) {
                        pendingLoadMoreData = response.nextPageToken
                        loadMoreComplete()
                    } else {
                        loadMoreEnd()
                    }
                }
                }
            })
        }
    }

    override fun getSelectAllStatus() = SelectStatus.STAUS_NONE

}
