/*
 * Shows one level of a Dropbox listing, loaded through an activity-scoped view model and rendered
 * either as an image grid or as a sorted folder list. loadContent starts a search for the current
 * page id, waits for the fragment's view to exist and be resumed, then applies the response to the
 * adapter and the paging state. The page id comes from the arguments and defaults to the root id,
 * which also decides the page type. Clicking a non-image entry opens a secondary page through the
 * parent DropboxFragment. A non-null nextPageToken is kept in pendingLoadMoreData.
 */
package com.zalrolix.gallerylib.dropbox.fragment

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zalrolix.common.ktRemoveFirst
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.dropbox.adapter.DropboxAdapter
import com.zalrolix.gallerylib.dropbox.bean.DropboxBean
import com.zalrolix.gallerylib.dropbox.bean.SearchResponseBody
import com.zalrolix.gallerylib.dropbox.config.DropboxConfig
import com.zalrolix.gallerylib.dropbox.viewmodel.DropboxViewModelV2
import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseDriveFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import kotlinx.coroutines.launch

class DropboxUnifiedFragment : BaseDriveFragment<String, SearchResponseBody>() {
    private val viewModel: DropboxViewModelV2 by activityViewModels()
    override val source: SOURCE
        get() = SOURCE.GALLERY_SOURCE_DROPBOX
    val adapter = DropboxAdapter()
    override val adapter2 get() = adapter
    override fun onPhotoClick(entity: BaseGalleryBean, position: Int) {
        if (entity is GroupDivision) {
            return
        }
        if (entity.isImageType()) {
            super.onPhotoClick(entity, position)
        } else if (entity is DropboxBean) {
            // Folder navigation only works when the parent is a DropboxFragment; under any other
            // parent the click is ignored.
            val container = parentFragment as? DropboxFragment ?: return
            // A fake folder has no path of its own and reopens the current page
            val index = entity.metadata.pathLower.takeIf { !entity.selected } ?: getPageId()
            val args = BaseGalleryContentPagingFragment
                .createPageArguments(pageName = entity.galleryName)
                .apply {
                    // The flag goes with the page arguments, so the opened page can tell it came
                    // from the fake entry.
                    putBoolean("isFakeFolder", entity.selected)
                }
            container.showSecondaryPage(index, args)
        }
    }

    override val page: Page
        get() = when (getPageId()) {
            // Only ROOT_ID maps to the root page; every other id, such as a folder path, is
            // secondary.
            DropboxConfig.ROOT_ID -> Page.PAGE_ROOT
            else -> Page.PAGE_SECONDARY
        }

    override fun loadContent(args: String?) {
        val searchText = args
        // The spinner appears only for a null or empty args; a non-empty args extends the current
        // list without the loading view.
        if (searchText.isNullOrEmpty()) {
            showLoading(true)
        }
        showEmpty(false)
        lifecycleScope.launch {
            val response = viewModel.search(getPageId(), searchText)
            // The search may finish before the view exists, so this observer waits for the first
            // non-null view owner and then removes itself. The response is applied once, and only
            // while that view is resumed.
            viewLifecycleOwnerLiveData.observe(this@DropboxUnifiedFragment, object : Observer<LifecycleOwner?> {
                override fun onChanged(owner: LifecycleOwner?) {
                if (owner == null) return
                viewLifecycleOwnerLiveData.removeObserver(this)
                owner.lifecycleScope.launchWhenResumed {
                    viewBinding?.swipeRefreshLayout?.isRefreshing = false
                    showLoading(false)
                    val newData = arrayListOf<BaseGalleryBean>().apply {
                        addAll(response.data.filterIsInstance<BaseGalleryBean>())
                    }

                    // The first item sets the mode for the whole list; an empty response counts as
                    // not images and turns folder mode on.
                    val isImage = newData.firstOrNull()?.isImageType() ?: false

                    if (isImage && !pinZoomReady) {
                        showPinZoomTutorial(true)
                    }

                    if (isImage) {
                        // 文件夹内只有图片文件
                        // 强制退出文件夹模式
                        setFolderMode(false)
                        handleNewData(newData, searchText == null, false)
                    } else {
                        // 强制开启文件夹模式
                        setFolderMode(true)

                        // A null searchText replaces the list; any other value appends to it.
                        if (searchText == null) {
                            adapter.setList(newData)
                        } else {
                            val first = response.data.firstOrNull()
                            // A selected first item is a fake folder. It is moved to the top only
                            // when the adapter's current first item is a real folder. If the
                            // adapter is empty or already starts with a fake folder, the removed
                            // entry is not added again.
                            if (first is DropboxBean && first.selected) {
                                val fakeFolder = newData.ktRemoveFirst()
                                val currentFirst = adapter.data.firstOrNull()
                                if (currentFirst is DropboxBean && !currentFirst.selected) {
                                    adapter.data.add(0, fakeFolder)
                                    adapter.notifyItemInserted(0)
                                    // Item Count 发生改变
                                    adapter.notifyItemChanged(1)
                                }
                            }
                            adapter.addData(newData)
                        }

                        // The list is rebuilt from a copy and sorted case-insensitively by
                        // galleryName, with any fake folder pinned at index 0, e.g. [fake, "b",
                        // "A"] becomes [fake, "A", "b"].
                        val data: ArrayList<BaseGalleryBean> = arrayListOf<BaseGalleryBean>().apply {
                            addAll(adapter.data)
                        }
                        val firstData = data.firstOrNull()
                        if (firstData is DropboxBean && firstData.selected) {
                            val fake = data.ktRemoveFirst()
                            if (data.size > 1) {
                                data.sortBy { it.galleryName.lowercase() }
                            }
                            data.add(0, fake)
                            adapter.setList(data)
                        } else {
                            if (data.size > 1) {
                                data.sortBy { it.galleryName.lowercase() }
                            }
                            adapter.setList(data)
                        }
                    }

                    showEmpty(adapter.data.isEmpty())
                    // On error, paging fails and no token is stored.
                    response.error?.let {
                        loadMoreFail()
                    } ?: run {
                        if (response.nextPageToken == null) {
                            // When there is no next page, the count held by the first
                            // GroupDivision is appended as a PhotosCount footer.
                            val photosCount = adapter.data.find { item ->
                                item is GroupDivision
                            }?.run {
                                return@run this as GroupDivision
                            }

                            photosCount?.let {
                                adapter.addData(PhotosCount(SOURCE.GALLERY_SOURCE_DROPBOX, photosCount.count))
                            }

                            loadMoreEnd(newData)
                        } else {
                            // The token is kept for the next load-more request.
                            pendingLoadMoreData = response.nextPageToken
                            loadMoreComplete(newData)
                        }
                    }
                }
                }
            })
        }
    }

    override fun getPageId(): String = arguments?.getString("param_page_id") ?: DropboxConfig.ROOT_ID
}
