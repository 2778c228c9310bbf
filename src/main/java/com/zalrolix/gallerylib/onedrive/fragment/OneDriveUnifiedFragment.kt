/*
 * Shows the photos and subfolders of one OneDrive folder, which is the root unless a page id
 * argument is given. loadContent fetches a page through the activity-scoped view model and passes
 * the body to OneDriveSearchLauncher, which applies it once a view lifecycle is resumed. Image
 * clicks go to the base handling, while folder clicks open a secondary page in the parent
 * OneDriveFragment. While resumed, the fragment listens to GalleryUrlManager so that an item whose
 * URL expired is fetched again and replaced in the adapter.
 */
package com.zalrolix.gallerylib.onedrive.fragment

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.onedrive.sdk.extensions.IItemCollectionRequestBuilder
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.showEmpty
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseDriveFragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.manager.GalleryUrlManager
import com.zalrolix.gallerylib.onedrive.adapter.OneDriveAdapter
import com.zalrolix.gallerylib.onedrive.bean.OneDriveBean
import com.zalrolix.gallerylib.onedrive.bean.SearchResponseBody
import com.zalrolix.gallerylib.onedrive.config.OneDriveConfig
import com.zalrolix.gallerylib.onedrive.viewmodel.OneDriveViewModel
import kotlinx.coroutines.launch

class OneDriveUnifiedFragment : BaseDriveFragment<IItemCollectionRequestBuilder?, SearchResponseBody>(), GalleryUrlManager.UrlExpiredListener {
    override val source = SOURCE.GALLERY_SOURCE_ONEDRIVE

    /**
     * Scoped to the activity, so this view model is shared with other fragments of the same
     * activity.
     */
    private val viewModel: OneDriveViewModel by activityViewModels()

    /**
     * Exposed as adapter2 for the base class and also used directly by OneDriveSearchLauncher.
     */
    val oneDriveAdapter = OneDriveAdapter()

    override val adapter2: BaseQuickAdapter<BaseGalleryBean, *>
        get() = oneDriveAdapter

    override fun getPageId(): String {
        // A missing argument falls back to the root folder.
        return arguments?.getString("param_page_id") ?: OneDriveConfig.ROOT_ID
    }

    override val page: Page
        get() {
            // The root id gives PAGE_ROOT, and any other id gives PAGE_SECONDARY.
            return if (getPageId() == OneDriveConfig.ROOT_ID) Page.PAGE_ROOT else null ?: Page.PAGE_SECONDARY
        }

    override fun onPhotoClick(item: BaseGalleryBean, position: Int) {
        // Group headers do not react to clicks.
        if (item is GroupDivision) return
        if (item.isImageType())
            return super.onPhotoClick(item, position)
        if (item is OneDriveBean) {
            // open the folder as a secondary page of the parent container
            (parentFragment as? OneDriveFragment)?.let {
                var id: String? = null
                // A checked bean counts as a fake folder and opens with the current page id. A
                // real folder whose item id is null also falls back to the current page id.
                val isFakeFolder = item.checked
                if (!isFakeFolder) id = item.item.id
                if (id == null) id = getPageId()
                val bundle = BaseGalleryContentPagingFragment.createPageArguments(item.galleryName).apply {
                    putBoolean("isFakeFolder", isFakeFolder)
                }
                it.showSecondaryPage(id, bundle)
            }
        }

    }

    override fun loadContent(content: IItemCollectionRequestBuilder?) {
        val builder = content
        // The full loading indicator appears only for a first load or refresh, not for load-more
        // pages.
        if (builder == null) showLoading(true)
        oneDriveAdapter.removeEmptyView()
        showEmpty(false)

        lifecycleScope.launch {
            val body = viewModel.searchPhotoAndFolder(getPageId(), builder)
            // The result is handed over through the view lifecycle owner, so it is applied only
            // once a view exists. The observer is removed once a resumed view applies it.
            val launcher = OneDriveSearchLauncher(this@OneDriveUnifiedFragment, builder, body)
            viewLifecycleOwnerLiveData.observe(this@OneDriveUnifiedFragment, object : Observer<LifecycleOwner> {
                override fun onChanged(owner: LifecycleOwner) {
                    val observer = this
                    // Both the removal and the launcher wait for the resumed state, so if this
                    // view is destroyed first, the observer stays registered and a later view can
                    // still apply the result.
                    owner.lifecycleScope.launchWhenResumed { viewLifecycleOwnerLiveData.removeObserver(observer) }
                    launcher(owner)
                }
            })
        }
    }

    override fun onUrlExpired(item: BaseGalleryBean) {
        if (item is OneDriveBean) { // try refresh url
            // Items without a file id are not refreshed.
            val fileId = item.item.id ?: return
            launch {
                val driveItem = com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph.getInstance().getFile(fileId) ?: return@launch
                // The index is looked up after the network call because the list may have changed
                // in the meantime, and an item that is gone is ignored.
                val index = oneDriveAdapter.data.indexOf(item)
                if (index < 0) return@launch
                try {
                    oneDriveAdapter.data[index] = OneDriveBean(driveItem)
                    oneDriveAdapter.notifyItemChanged(index)
                } catch (ex: Exception) {
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered only while resumed and is removed again in onPause.
        GalleryUrlManager.addListener(this)
    }

    override fun onPause() {
        super.onPause()
        GalleryUrlManager.removeListener(this)
    }
}
