/*
 * Lists the photos of one Facebook page and pages through them with GraphRequest tokens, where a
 * null request means a fresh load. loadContent asks FacebookViewModel for photos of getPageId(),
 * then hands the items to handleNewData and updates the load-more state. While the fragment is
 * started, it is registered with GalleryUrlManager. When a photo's URL is reported expired, that
 * photo is refetched by id and swapped into the adapter at the same position.
 */
package com.zalrolix.gallerylib.facebook.fragment

import androidx.fragment.app.activityViewModels
import com.facebook.GraphRequest
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.facebook.adapter.FacebookPhotoAdapter
import com.zalrolix.gallerylib.facebook.bean.FacebookBean
import com.zalrolix.gallerylib.facebook.bean.SearchResponseBody
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository
import com.zalrolix.gallerylib.facebook.viewmodel.FacebookViewModel
import com.zalrolix.gallerylib.fragment.BasePhotoFragment
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import kotlinx.coroutines.launch

class FacebookPhotoFragment : BasePhotoFragment<GraphRequest?, SearchResponseBody<FacebookBean>>(), GalleryUrlManager.UrlExpiredListener {

    override val source: SOURCE = SOURCE.GALLERY_SOURCE_FACEBOOK

    private val viewModel: FacebookViewModel by activityViewModels()

    val adapter = FacebookPhotoAdapter()
    override val adapter2 get() = adapter

    /**
     * Only FacebookBean items with a non-null id are refreshed. If the fetch returns null or the
     * item is no longer in adapter.data (indexOf gives -1), the list is left unchanged.
     */
    override fun onUrlExpired(item: BaseGalleryBean) {
        when (item) {
            is FacebookBean -> {
                val id = item.id ?: return
                launch {
                    // Resolves the activity-scoped view model before querying the repository
                    val bean =
                        viewModel.run { FacebookRepository.getInstance().photo(id) } ?: return@launch
                    adapter.data.indexOf(item).takeIf { it >= 0 }?.run {
                        try {
                            adapter.data[this] = bean
                            adapter.notifyItemChanged(this)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    override fun loadContent(loadData: GraphRequest?) {
        val request = loadData
        if (request == null) {
            showLoading(true)
        }
        adapter.removeEmptyView()
        launch {
            val pageId = getPageId()
            val result = viewModel.photos(pageId, request = request)
            viewBinding?.swipeRefreshLayout?.isRefreshing = false
            showLoading(false)
            adapter.notifyDataSetChanged()
            // Copies the results into a BaseGalleryBean list for handleNewData. Passing request ==
            // null tells it whether this is a fresh load.
            val list: ArrayList<BaseGalleryBean> = arrayListOf()
            list.addAll(result.data)
            handleNewData(request == null, list)
            if (result.error != null) {
                loadMoreFail()
            } else if (result.nextPageToken == null) {
                // On the last page, a PhotosCount footer is appended using the count of the first
                // GroupDivision in the adapter. If there is no GroupDivision, no footer is added.
                adapter.data.firstNotNullOfOrNull { it as? GroupDivision }?.let {
                    adapter.addData(PhotosCount(SOURCE.GALLERY_SOURCE_FACEBOOK, it.count))
                }
                loadMoreEnd(list)
            } else {
                pendingLoadMoreData = result.nextPageToken
                loadMoreComplete(list)
            }
        }
    }

    /**
     * Paired with removal in onStop, so expiry callbacks arrive only while the fragment is
     * started.
     */
    override fun onStart() {
        super.onStart()
        GalleryUrlManager.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        GalleryUrlManager.removeListener(this)
    }

    companion object
}
