/*
 * Shows one Google Drive folder as a paged list of folders and photos, with the folder id taken
 * from the fragment arguments or else the root id. loadContent asks the shared search view model
 * for a page, then applies the response once the view lifecycle is resumed, feeding the base
 * paging helpers. It also records whether the page held only folders, which picks the query for
 * the next page. Folder clicks open a secondary page through the parent GoogleDriveFragment, and
 * while resumed the fragment listens for expired URLs to refresh single items.
 */
package com.zalrolix.gallerylib.googledrive.fragment

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseDriveFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.googledrive.adapter.GoogleDriveAdapter
import com.zalrolix.gallerylib.googledrive.bean.GoogleDriveBean
import com.zalrolix.gallerylib.googledrive.bean.SearchResponseBody
import com.zalrolix.gallerylib.googledrive.config.GoogleDriveConfig
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepositoryV2
import com.zalrolix.gallerylib.googledrive.viewmodel.GoogleSearchViewModelV2
import com.zalrolix.gallerylib.manager.GalleryUrlManager

import kotlinx.coroutines.launch

/**
 * Google Drive 统一视图
 */
class GoogleDriveUnifiedFragment : BaseDriveFragment<String, SearchResponseBody>(), GalleryUrlManager.UrlExpiredListener {
    override val source = SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE

    /**
     * Scoped to the activity, so this view model instance is shared with other fragments of the
     * same activity.
     */
    private val viewModel by activityViewModels<GoogleSearchViewModelV2>()

    /** Whether the last loaded page held only folders; the next page loads the same kind. */
    private var pureFolderPage = false

    val adapter = GoogleDriveAdapter()
    override val adapter2 get() = adapter

    override fun onPhotoClick(data: BaseGalleryBean, position: Int) {
        // 头部
        if (data is GroupDivision) return

        // Images use the base preview behaviour; any other non-Drive bean is ignored.
        if (data.isImageType()) {
            super.onPhotoClick(data, position)
            return
        }

        if (data !is GoogleDriveBean) return

        // Navigation only happens when the parent is a GoogleDriveFragment; otherwise the click
        // does nothing.
        val activity = parentFragment
        val fragment = if (activity is GoogleDriveFragment) activity else null

        if (fragment != null) {
            val googleDrivePhoto = data as GoogleDriveBean
            val isFake = googleDrivePhoto.selected
            // A fake folder stays on the current page id
            val pageId = googleDrivePhoto.file.id.takeUnless { isFake } ?: this.getPageId()

            // The secondary page gets the gallery name as its title arguments plus the fake-folder
            // flag.
            val args = BaseGalleryContentPagingFragment.createPageArguments(googleDrivePhoto.galleryName)
            args.putBoolean("isFakeFolder", isFake)

            fragment.showSecondaryPage(pageId, args)
        }
    }

    override val page: Page
        get() {
            // 只有在根目录下才是 Page Root
            return if (getPageId() == GoogleDriveConfig.ROOT_ID) Page.PAGE_ROOT else Page.PAGE_SECONDARY
        }

    override fun onUrlExpired(item: BaseGalleryBean) {
        if (item is GoogleDriveBean) {
            item.file.id?.also {
                // The item's index is looked up again after the suspending fetch, because the
                // adapter list may have changed meanwhile; a missing item or fetch result drops
                // the refresh.
                launch {
                    val file = GoogleDriveRepositoryV2.instance.getFile(it) ?: return@launch
                    val index = adapter.data.indexOf(item)
                    if (index < 0) return@launch
                    try {
                        adapter.data[index] = GoogleDriveBean(file)
                        adapter.notifyItemChanged(index)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun loadContent(pageToken: String?) {
        if (pageToken.isNullOrEmpty()) {
            // Only a first load (null or empty token) shows the full loading indicator.
            showLoading(true)
        }

        (adapter as GoogleDriveAdapter).removeEmptyView()
        showEmpty(false)
        lifecycleScope.launch {
            val query = pageToken
            // A null token is the first page and searches photos and folders together; later
            // tokens search only folders or only photos, as recorded from the previous page.
            val body = if (query == null) {
                viewModel.searchPhotoAndFolder(getPageId(), pageToken)
            } else {
                if (pureFolderPage) {
                    viewModel.searchFolder(getPageId(), pageToken)
                } else {
                    viewModel.searchPhoto(getPageId(), pageToken)
                }
            }

            // The body is applied through the view lifecycle owner so UI updates wait for a
            // resumed view; the observer removes itself when that happens, so later view
            // lifecycles do not apply this body again.
            viewLifecycleOwnerLiveData.observe(this@GoogleDriveUnifiedFragment, object : Observer<LifecycleOwner> {
                override fun onChanged(owner: LifecycleOwner) {
                val observer = this
                owner.lifecycleScope.launchWhenResumed {
                    viewLifecycleOwnerLiveData.removeObserver(observer)
                    showLoading(false)
                    viewBinding?.swipeRefreshLayout?.isRefreshing = false

                    // On error the list and pureFolderPage stay as they were and only the
                    // load-more failure is signalled.
                    if (body.error != null) {
                        // error scenario
                        loadMoreFail()
                    } else {
                        val newData = mutableListOf<BaseGalleryBean>().apply {
                            addAll(body.data)
                        }

                        // 查看下列表
                        val needFolderMode = newData.firstOrNull()?.isImageType()?.not() ?: true
                        pureFolderPage = needFolderMode

                        // The pinch-zoom tutorial appears only for photo pages, and only while
                        // pinZoomReady is false.
                        if (!needFolderMode && !pinZoomReady) {
                            showPinZoomTutorial(true)
                        }

                        // Add photos
                        handleNewData(newData, pageToken.isNullOrEmpty(), pureFolderPage)
                        showEmpty(adapter.data.isEmpty())

                        if (body.nextPageToken.isNullOrEmpty()) {
                            // With no next token, a PhotosCount footer built from the first
                            // GroupDivision's count is appended before loading is marked as ended.
                            val lastPath = adapter.data.find { it is GroupDivision } as GroupDivision?
                            if (lastPath != null)
                                (adapter as GoogleDriveAdapter).addData(PhotosCount(source, lastPath.count))

                            loadMoreEnd(newData)
                        } else {
                            // more data to load
                            pendingLoadMoreData = body.nextPageToken
                            loadMoreComplete(newData)
                        }
                    }
                }
                }
            })
        }
    }

    override fun onPause() {
        super.onPause()
        // The URL-expiry listener is registered only between onResume and onPause.
        GalleryUrlManager.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        GalleryUrlManager.addListener(this)
    }

    /**
     * With no "param_page_id" argument the root id is used, which also makes page report
     * PAGE_ROOT.
     */
    override fun getPageId(): String = arguments?.getString("param_page_id")
            ?: GoogleDriveConfig.ROOT_ID

    companion object
}
