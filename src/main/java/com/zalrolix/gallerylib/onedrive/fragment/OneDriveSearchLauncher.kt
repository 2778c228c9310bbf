/*
 * Applies one OneDrive search response to the fragment's list, but only once the given lifecycle
 * owner is resumed. It hides the loading indicators and reports an error body as a failed
 * load-more. Otherwise it chooses photo or folder mode from the first returned item, then either
 * replaces or appends the data, and finally updates the paging state from the next-page token. A
 * null request builder marks a first load or refresh, and a non-null builder marks a load-more
 * page.
 */
package com.zalrolix.gallerylib.onedrive.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.onedrive.sdk.extensions.IItemCollectionRequestBuilder
import com.zalrolix.common.ktRemoveFirst
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.onedrive.bean.OneDriveBean
import com.zalrolix.gallerylib.onedrive.bean.SearchResponseBody

class OneDriveSearchLauncher(
        private val fragment: OneDriveUnifiedFragment,
        private val builder: IItemCollectionRequestBuilder?,
        private val body: SearchResponseBody)
    : Function1<LifecycleOwner, Unit> {

    override fun invoke(owner: LifecycleOwner) {
        // All UI work waits for the resumed state, so it only touches a view that is on screen.
        owner.lifecycleScope.launchWhenResumed {
            val adapter = fragment.oneDriveAdapter
            fragment.showLoading(false)
            fragment.viewBinding?.swipeRefreshLayout?.isRefreshing = false
            if (body.error != null) {
                fragment.loadMoreFail()
            } else {
                val newList = ArrayList<BaseGalleryBean>()
                // Entries that are not BaseGalleryBean are dropped from the page.
                newList.addAll(body.data.filterIsInstance<BaseGalleryBean>())

                val firstItem = newList.firstOrNull()
                // Only the first item decides the mode, so an empty page ends up in folder mode.
                val isPhotoMode = firstItem != null && firstItem.isImageType()
                fragment.setFolderMode(!isPhotoMode)
                if (isPhotoMode && !fragment.pinZoomReady) fragment.showPinZoomTutorial(true)

                // For example, loadContent(null) produces a null builder here, so the page
                // replaces the list instead of being appended.
                val refresh = builder == null
                if (isPhotoMode) {
                    fragment.handleNewData(newList, refresh, false)
                } else {
                    if (refresh)
                        adapter.setList(newList)
                    else {
                        // The leading checked bean is removed from newList before appending. It
                        // goes back in at index 0 only when the adapter's current first item is an
                        // unchecked OneDriveBean; otherwise it is not added.
                        if ((body.data.firstOrNull() as? OneDriveBean)?.checked == true) {
                            val addFirst = newList.ktRemoveFirst()
                            adapter.data.firstOrNull().let { first ->
                                if (first is OneDriveBean && !first.checked) {
                                    adapter.data.add(0, addFirst)
                                    adapter.notifyItemInserted(0)
                                    adapter.notifyItemChanged(1)
                                }
                            }

                        }
                        adapter.addData(newList)
                    }

                    // The merged data is copied and set again as a fresh list, and a checked first
                    // bean is kept at index 0.
                    val currentList = ArrayList<BaseGalleryBean>()
                    currentList.addAll(adapter.data)
                    val cFirst = currentList.firstOrNull()
                    if (cFirst is OneDriveBean && cFirst.checked) {
                        currentList.add(0, currentList.ktRemoveFirst())
                        adapter.setList(currentList)
                    } else
                        adapter.setList(currentList)
                }
                // The empty view depends on the adapter's merged content, not only on this page.
                fragment.showEmpty(adapter.data.isEmpty())

                val nextToken = body.nextPageToken
                // A null token marks the last page: a PhotosCount footer with the first
                // GroupDivision's count is appended before load-more is ended.
                if (nextToken == null) {
                    adapter.data.firstOrNull { it is GroupDivision }?.let {
                        adapter.addData(PhotosCount(SOURCE.GALLERY_SOURCE_ONEDRIVE, (it as GroupDivision).count))
                    }
                    fragment.loadMoreEnd(newList)
                } else {
                    // The token is stored so that the next load-more request continues from it.
                    fragment.pendingLoadMoreData = nextToken
                    fragment.loadMoreComplete(newList)
                }
            }
        }
    }
}
