/*
 * Shows the signed-in user's albums as a paged list and, when the order flow allows, prepends a
 * synthetic "In Your Order" album built from photos already chosen for printing. loadContent
 * fetches one page per offset from the repository, adds the synthetic album only to the first
 * page, and applies the results once a view lifecycle owner exists. onResume re-checks the
 * conditions and inserts, replaces or removes that first item, and clicking an album opens its
 * photo page in the parent container.
 */
package com.zalrolix.gallerylib.jallator.fragment

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.gallery.exp.toGalleryBean
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.fragment.BaseMainFragment
import com.zalrolix.gallerylib.jallator.adapter.JallatorAlbumAdapter
import com.zalrolix.gallerylib.jallator.bean.Album
import com.zalrolix.gallerylib.jallator.bean.SearchResponseBody
import com.zalrolix.gallerylib.jallator.manager.JallatorSessionManager
import com.zalrolix.gallerylib.jallator.viewmodel.JallatorViewModel
import com.zalrolix.gallerylib.jallator.repository.JallatorRepostitory
import com.zalrolix.gallerylib.manager.GalleryPreviousOrderManager
import com.zalrolix.gallerylib.util.TimeFormat
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import kotlinx.coroutines.launch

/**
 * Freeprints相册主页，展示相册的封面、名字和图片数量
 * `In Your Order`相册只在满足条件时才会显示
 *
 */
class JallatorMainPage : BaseMainFragment<Album, Int, SearchResponseBody<Album>>() {

    private val viewModel by activityViewModels<JallatorViewModel>()
    override val source: SOURCE = SOURCE.GALLERY_SOURCE_JALLATOR;
    val adapter = JallatorAlbumAdapter()
    override val adapter2 get() = adapter

    override fun loadContent(key: Int?) {
        val sessionId = JallatorSessionManager.sessionId ?: return
        // A null key means the first page; only offset 0 shows the loading indicator and replaces
        // the list, while later offsets append.
        val offset = key ?: 0
        if (offset==0) {
            showLoading(true)
        }
        adapter.removeEmptyView()
        lifecycleScope.launch {
            val response = JallatorRepostitory.instance.getAlbums(offset, sessionId)
            if (offset==0) {
                // In Your Order只在第一页显示
                buildInYourOrderAlbum()?.let {
                    response.data.add(0, it)
                }
            }
            // 视图可用后再刷新列表
            viewLifecycleOwnerLiveData.observe(this@JallatorMainPage, object : Observer<LifecycleOwner?> {
                override fun onChanged(owner: LifecycleOwner?) {
                if (owner == null) return
                viewLifecycleOwnerLiveData.removeObserver(this)
                owner.lifecycleScope.launch {
                    val pageOffset = key ?: 0
                    showLoading(false)
                    viewBinding?.swipeRefreshLayout?.isRefreshing = false
                    adapter.notifyDataSetChanged()
                    if (pageOffset == 0) {
                        adapter.setList(response.data)
                    } else {
                        adapter.addData(response.data)
                    }
                    // An error marks the load as failed; otherwise a nextPageToken is stored as
                    // the key for the next loadContent call, and a missing token marks the end of
                    // the list.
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

    /**
     * Albums without an id are ignored; the name is normalized through TimeFormat and passed as
     * page arguments, and nothing happens unless the parent is a JallatorFragment.
     */
    override fun onPhotoClick(item: Album, position: Int) {
        (parentFragment as? JallatorFragment)?.let { p ->
            item.album_id?.let { id ->
                p.showSecondaryPage(id, BaseGalleryContentPagingFragment.createPageArguments(TimeFormat.normalizeDate(item.name ?: "")))
            }
        }
    }

    fun onPhotoItemTouch(item: Album, position: Int) {
        // 不处理
    }

    override fun onResume() {
        super.onResume()
        val first = adapter.data.firstOrNull() ?: return
        val inYourOrder = buildInYourOrderAlbum()
        // The synthetic album is found by its gallery id; if it is first and the conditions no
        // longer hold, item 0 is removed, otherwise it is replaced with fresh photo data.
        if (first.getGalleryId() == "In Your Order") {
            // 移除或更新 In Your Order
            if (inYourOrder == null) {
                adapter.data.removeFirstOrNull()
                adapter.notifyItemRemoved(0)
            } else {
                adapter.data[0] = inYourOrder
                adapter.notifyItemChanged(0)
            }
        } else if (inYourOrder != null) {
            // 添加 In Your Order
            adapter.data.add(0, inYourOrder)
            adapter.notifyItemInserted(0)
        }
    }

    override fun getSelectAllStatus() = SelectStatus.STAUS_NONE

    /**
     * Returns null unless the previous-order callback is set and upsell is enabled, and either a
     * pending PCU without an upsell workflow or the NORMAL_PRINT upsell type applies; it also
     * returns null when there are no photos.
     */
    private fun buildInYourOrderAlbum(): Album? {
        // 满足MyDeals条件或普通打印类型时才显示
        var canPrintJallator = false
        if (GalleryPreviousOrderManager.selectedPhotoCallback != null && UpsellInlineHelper.h().upsellEnabled) {
            if (MyDealsHelper.isPcuPending()) {
                canPrintJallator = !MDProductJsonManager.hasUpsellWorkflow()
            }
        }
        if (!canPrintJallator && (GalleryPreviousOrderManager.selectedPhotoCallback == null ||
                    UpsellInlineHelper.B() != MD_UPSELL_TYPE.NORMAL_PRINT || !UpsellInlineHelper.h().upsellEnabled)) {
            return null
        }
        // Show In Your Order
        var photos: List<BaseGalleryBean>? = null
        if (GalleryPreviousOrderManager.selectedPhotoCallback != null) {
            // Photos come from the file interface registered for the current app name; only Photo
            // entries are kept and converted, so a missing interface yields null.
            val iFile = FPLib.getInstance().fileInterfaces.get(AppInfo.getRealAppName()) as FPLibInterface.IPrintPhotosInterface?
            photos = iFile?.printPhotos?.filterIsInstance<com.zalrolix.fplib.workflow.selectphoto.common.Photo>()?.map { it.toGalleryBean() }
        }
        if (!photos.isNullOrEmpty()) {
            // The album count is the photo count and the cover is the first photo's thumbnail, so
            // three selected photos give a count of 3.
            return Album("In Your Order", photos.size, null, getString(R.string.g_in_your_order), photos.first().getIconThumbnailPath())
        }
        return null
    }

}
