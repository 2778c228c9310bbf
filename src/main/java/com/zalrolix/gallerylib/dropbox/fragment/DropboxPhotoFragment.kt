/*
 * Lists Dropbox photos for one page by running a repository search and feeding the results into
 * the base photo fragment's paging. A load shows the spinner only when there is no keyword, clears
 * the refresh and loading indicators once the search returns, and then hands the results to
 * handleNewData. A returned next-page token is saved as pending load-more data, and a missing
 * token ends paging.
 */
package com.zalrolix.gallerylib.dropbox.fragment

import androidx.fragment.app.activityViewModels
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.dropbox.adapter.DropboxPhotoAdapter
import com.zalrolix.gallerylib.dropbox.bean.SearchResponseBody
import com.zalrolix.gallerylib.dropbox.repository.DropboxRepositoryV2
import com.zalrolix.gallerylib.dropbox.viewmodel.DropboxViewModelV2
import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BasePhotoFragment
import kotlinx.coroutines.launch

class DropboxPhotoFragment : BasePhotoFragment<String, SearchResponseBody>() {

    override val source: SOURCE = SOURCE.GALLERY_SOURCE_DROPBOX

    private val viewModel by activityViewModels<DropboxViewModelV2>()

    val adapter = DropboxPhotoAdapter()
    override val adapter2 get() = adapter

    override fun loadContent(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            showLoading(true)
        }
        showEmpty(false)
        launch {
            val searchResult = DropboxRepositoryV2.instance.searchPhoto(getPageId(), viewModel.pageSize, keyword)
            viewBinding?.swipeRefreshLayout?.isRefreshing = false
            showLoading(false)
            adapter.notifyDataSetChanged()
            val data = mutableListOf<Any>()
            data.addAll(searchResult.data)
            handleNewData(keyword.isNullOrEmpty(), data)
            if (searchResult.error == null) {
                if (searchResult.nextPageToken == null) {
                    // With no further pages, the first GroupDivision in the adapter supplies the
                    // count for a trailing PhotosCount item; if there is no GroupDivision, nothing
                    // is appended.
                    val lastItem = adapter.data.find { it is GroupDivision } as? GroupDivision
                    lastItem?.let { adapter.addData(PhotosCount(source, it.count)) }
                    loadMoreEnd(data.filterIsInstance<BaseGalleryBean>())
                } else {
                    pendingLoadMoreData = searchResult.nextPageToken
                    loadMoreComplete(data.filterIsInstance<BaseGalleryBean>())
                }
            } else {
                // A search error marks load-more as failed, after the returned data has already
                // been passed to handleNewData.
                loadMoreFail()
            }
        }
    }
}
