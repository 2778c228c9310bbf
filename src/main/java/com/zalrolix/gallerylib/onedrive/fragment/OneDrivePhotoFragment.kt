/*
 * Lists the images in one OneDrive folder page by page and refreshes entries whose links have
 * expired. loadContent asks the Graph repository for a page, where a null endpoint means a first
 * load and a non-null one means a further page, then hands the results to the base class's data
 * and load-more handling. While the fragment is resumed it listens to the URL manager, and each
 * expiry report re-fetches that file by id and swaps the new entry into the adapter.
 */
package com.zalrolix.gallerylib.onedrive.fragment

import androidx.fragment.app.activityViewModels
import com.chad.library.adapter.base.BaseQuickAdapter
import com.onedrive.sdk.extensions.IItemCollectionRequestBuilder
import com.onedrive.sdk.options.QueryOption
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BasePhotoFragment
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import com.zalrolix.gallerylib.onedrive.adapter.OneDrivePhotoAdapter
import com.zalrolix.gallerylib.onedrive.bean.OneDriveBean
import com.zalrolix.gallerylib.onedrive.bean.SearchResponseBody
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph
import com.zalrolix.gallerylib.onedrive.viewmodel.OneDriveViewModel
import kotlinx.coroutines.launch

class OneDrivePhotoFragment:BasePhotoFragment<IItemCollectionRequestBuilder,SearchResponseBody>(),
    GalleryUrlManager.UrlExpiredListener {


    override val source: SOURCE
        get() {
            return SOURCE.GALLERY_SOURCE_ONEDRIVE
        }

    override val adapter2: BaseQuickAdapter<BaseGalleryBean, *>
        get() = adapter

    private val mViewModel by activityViewModels<OneDriveViewModel>()

    private val adapter = OneDrivePhotoAdapter()

    /**
     * Only OneDrive entries that have an id are re-fetched; a null fetch result or an entry no
     * longer in the list ends the coroutine without changes.
     */
    override fun onUrlExpired(expiredData: BaseGalleryBean) {
        if (expiredData is OneDriveBean) {
            expiredData.item.id?.also {
                launch {
                    // Makes sure the shared activity view model exists
                    mViewModel
                    val item = OneDriveRepositoryMicroGraph.getInstance().getFile(it)?:return@launch
                    // The position is looked up after the fetch, because the list may have changed
                    // while the request was running.
                    val index = adapter.data.indexOf(expiredData)
                    if (index<0) return@launch
                    // Any exception during the swap is ignored, which leaves the old entry in
                    // place.
                    try {
                        adapter.data[index] = OneDriveBean(item)
                        adapter.notifyItemChanged(index)
                    }catch (_: Exception){
                    }
                }
            }
        }
    }

    /**
     * This is paired with onResume, so expiry reports reach this fragment only while it is
     * resumed.
     */
    override fun onPause() {
        super.onPause()
        GalleryUrlManager.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        GalleryUrlManager.addListener(this)
    }

    override fun loadContent(endPoint: IItemCollectionRequestBuilder?) {
        // Only a first load, marked by a null endpoint, shows the full loading indicator.
        if (endPoint == null) {
            showLoading(true)
        }
        adapter.removeEmptyView()
        showEmpty(false)
        launch {
            // Makes sure the shared activity view model exists
            mViewModel
            val response = OneDriveRepositoryMicroGraph.getInstance().searchFileByFolder(getPageId(),endPoint,
                listOf(QueryOption("filter", "image ne null and file ne null")))
            showLoading(false)
            viewBinding?.swipeRefreshLayout?.isRefreshing = false
            val newData = arrayListOf<BaseGalleryBean>()
            newData.addAll(response.data.filterIsInstance<BaseGalleryBean>())
            // The null-endpoint test is passed on again so the base class can tell a first load
            // from an appended page.
            handleNewData(endPoint == null,newData)
            showEmpty(adapter.data.isEmpty())
            if (response.error!=null) {
                loadMoreFail()
            }else{
                // With no next-page token, a count footer is added using the first group division
                // in the list, if there is one.
                if (response.nextPageToken == null){
                    adapter.data.find { it is GroupDivision }?.let {
                        val count = (it as GroupDivision).count
                        adapter.addData(PhotosCount(SOURCE.GALLERY_SOURCE_ONEDRIVE,count))
                    }
                    loadMoreEnd(newData)
                }else{
                    // The next-page token is stored in pendingLoadMoreData before the page is
                    // reported as complete.
                    pendingLoadMoreData = response.nextPageToken
                    loadMoreComplete(newData)
                }
            }
        }
    }


}
