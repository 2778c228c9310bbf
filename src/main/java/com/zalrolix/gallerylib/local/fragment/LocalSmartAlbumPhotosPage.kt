/*
 * Shows the photos of the cached smart album in a paging grid. loadContent reads
 * SmartAlbumViewModel.cachedAlbum, puts best photos first by descending overallScore, then waits
 * for the view lifecycle owner before applySearchResults fills the adapter. processData frames the
 * photos with a select-all group header first and a PhotosCount footer last, and both span a full
 * grid row through the lookups built in init. Outside select-all clicks and GalleryClickManager
 * clicks feed one debounced tracking method; the click listener lives from onCreate to onDestroy,
 * and next actions stay disabled from onStart to onStop.
 */
package com.zalrolix.gallerylib.local.fragment

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.adapter.photo.PhotoRequestOptions
import com.zalrolix.gallerylib.adapter.photo.PhotoSizeConfig
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.config.SpanSizeConfig
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.glide.ZalroLixRequestListener
import com.zalrolix.gallerylib.local.adapter.LocalPhotoAdapter
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryNextActionManager
import com.zalrolix.gallerylib.smartalbum.asLocalBean
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.gallerylib.tracking.GalleryTrackHelper
import kotlinx.coroutines.launch

class LocalSmartAlbumPhotosPage : BaseGalleryContentPagingFragment<BaseGalleryBean, Int, SearchResponseBody<BaseGalleryBean, Int>>(), GalleryClickManager.GalleryClickListener {

    private val photoAdapter = LocalPhotoAdapter()
    private val gridLayoutManager: GridLayoutManager
    private val alternateGridLayoutManager: GridLayoutManager

    // Store reference to ViewModel
    private lateinit var smartAlbumViewModel: SmartAlbumViewModel
    
    // Last photo click time, used to debounce click tracking
    private var lastPhotoClickTime: Long = 0

    /**
     * Both managers give GroupDivision and PhotosCount rows the whole spanCount, so the header and
     * footer fill a row, while each photo takes one cell. Portrait uses getSpanSize(false) and
     * landscape getSpanSize(true); photoAdapter is declared above this block, so it already exists
     * when the lookups read its data.
     */
    init {
        val portraitSpanSize = SpanSizeConfig.getSpanSize(false)
        gridLayoutManager = GridLayoutManager(GalleryLib.getApp(), portraitSpanSize).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (photoAdapter.data[position] is GroupDivision) spanCount else if (photoAdapter.data[position] is PhotosCount) spanCount else 1
                }
            }
        }
        val landscapeSpanSize = SpanSizeConfig.getSpanSize(true)
        alternateGridLayoutManager = GridLayoutManager(GalleryLib.getApp(), landscapeSpanSize).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (photoAdapter.data[position] is GroupDivision) spanCount else if (photoAdapter.data[position] is PhotosCount) spanCount else 1
                }
            }
        }
    }

    override val adapter2: BaseQuickAdapter<BaseGalleryBean, *>
        get() = photoAdapter

    /**
     * The lazy getters hand back the managers built in init, so each orientation keeps one
     * instance with its span lookup.
     */
    override val portraitLayoutManager: GridLayoutManager by lazy { buildPortraitLayoutManager() }

    private fun buildPortraitLayoutManager(): GridLayoutManager = gridLayoutManager

    override val landscapeLayoutManager: GridLayoutManager by lazy { buildLandscapeLayoutManager() }

    private fun buildLandscapeLayoutManager(): GridLayoutManager = alternateGridLayoutManager

    /**
     * After the base select-all handling, a photo pick is logged without the best-photo event.
     */
    override fun outsideSelectAllClicked(source: SOURCE) {
        super.outsideSelectAllClicked(source)

        sendPhotoClickedTracking(false)
    }

    override val source: SOURCE
        get() {
            return SOURCE.GALLERY_SOURCE_LOCAL
        }

    /**
     * Returns true for every pair, so any bean counts as part of any group.
     */
    override fun isBeanInGroup(group: GroupDivision, bean: BaseGalleryBean): Boolean {
        return true
    }

    /**
     * Header and footer rows are not photos, so clicks on them end here instead of reaching the
     * base photo handling.
     */
    override fun onPhotoClick(item: BaseGalleryBean, position: Int) {
        if (item is GroupDivision) return
        
        if (item is PhotosCount) return
        
        super.onPhotoClick(item, position)
    }

    /**
     * Only LocalBean clicks are tracked, and isBestPhoto decides whether the extra best-photo
     * event is sent.
     */
    override fun galleryClicked(bean: BaseGalleryBean) {
        if (bean is LocalBean) {
            sendPhotoClickedTracking(bean.isBestPhoto)
        }
    }

    override fun init() {
        super.init()

        showPinZoomTutorial(true)

        // The header's select-all view is registered for child clicks, which the listener below
        // receives.
        photoAdapter.addChildClickViewIds(*intArrayOf(R.id.tv_select_all))

        photoAdapter.setOnItemChildClickListener(LocalGalleryItemClickListener(3, this@LocalSmartAlbumPhotosPage))

        // Pull-to-refresh is off because the content comes only from the cached album.
        viewBinding?.swipeRefreshLayout?.isEnabled = false


        // Glide preloads thumbnails up to 10 items ahead while scrolling, with sizes taken from
        // the item views; the provider yields models only for image-type beans.
        val photoPreloadModelProvider = PhotoPreloadModelProvider<BaseGalleryBean>()
        val preloader = RecyclerViewPreloader(
            Glide.with(this),
            photoPreloadModelProvider,
            ViewPreloadSizeProvider<BaseGalleryBean>(),
            10
        )
        recyclerView.addOnScrollListener(preloader)
    }

    override fun getBeanPreviewName(bean: BaseGalleryBean?): String {
        return getAlbumTitle()
    }

    override val extraKey: String?
        get() {
            return getAlbumTitle()
        }

    override val page: Page
        get() {
            return Page.PAGE_SECONDARY
        }

    /**
     * A null pageToken makes applySearchResults replace the adapter data, and any other token
     * appends to it.
     */
    override fun loadContent(pageToken: Int?) {

        showLoading(true)

        photoAdapter.removeEmptyView()

        lifecycleScope.launch {
            // With no cached album the list is empty, and it still passes through processData to
            // get a header and footer. Photos whose asLocalBean is null are dropped. Example:
            // A(best, 0.7), B, C(best, 0.9) becomes C, A, B.
            val album = SmartAlbumViewModel.cachedAlbum
            val allPhotos: Collection<BaseGalleryBean> = album?.photos
                ?.mapNotNull { it.asLocalBean() }
                ?.let { beans ->
                    val bestPhotos = beans
                        .filter { it.isBestPhoto }
                        .sortedByDescending { it.overallScore }
                    val regularPhotos = beans.filter { !it.isBestPhoto }
                    bestPhotos + regularPhotos
                } ?: emptyList()

            val result = ArrayList(allPhotos)
            // The observer waits for a non-null view lifecycle owner and then removes itself. The
            // adapter and viewBinding are therefore updated only once a view exists, once per
            // load, on a scope tied to that view.
            viewLifecycleOwnerLiveData.observe(this@LocalSmartAlbumPhotosPage, object : Observer<LifecycleOwner?> {
                override fun onChanged(value: LifecycleOwner?) {
                    if (value == null) return
                    viewLifecycleOwnerLiveData.removeObserver(this)
                    value.lifecycleScope.launch { applySearchResults(pageToken, result) }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory builds SmartAlbumViewModel with the application. Because the provider is
        // scoped to the activity, the instance is shared with other users of that activity's
        // ViewModelStore.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val application = requireActivity().application
                return SmartAlbumViewModel(application) as T
            }
        }
        
        val requireActivity = requireActivity()
        smartAlbumViewModel = ViewModelProvider(requireActivity, factory)[SmartAlbumViewModel::class.java]
        GalleryClickManager.addGalleryClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        GalleryClickManager.removeGalleryClickListener(this)
    }

    /**
     * Next actions are disabled while this page is started, and onStop turns them back on.
     */
    override fun onStart() {
        super.onStart()

        GalleryNextActionManager.setNextActionEnabled(false)
    }

    override fun onStop() {
        super.onStop()

        GalleryNextActionManager.setNextActionEnabled(true)
    }

    /**
     * Gives an empty title when no album is cached; the title also serves as extraKey and as the
     * preview name.
     */
    private fun getAlbumTitle(): String {
        return SmartAlbumViewModel.cachedAlbum?.name ?: ""
    }

    /**
     * Calls less than 500 ms after the last accepted one are skipped and don't move
     * lastPhotoClickTime. Example: accepted at 0, skipped at 300, accepted at 600. Each accepted
     * call sends "Photo_picked" to both Amplitude and the tracker, and best photos also send
     * "Best_photo_picked".
     */
    private fun sendPhotoClickedTracking(isBestPhoto: Boolean) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastPhotoClickTime < 500) {
            Log.d(TAG, "sendPhotoClickedTracking skipped due to debounce")
            return
        }
        lastPhotoClickTime = currentTime
        Log.i(TAG, "sendPhotoClickedTracking")
        GalleryAmplitudeHelper.logMemoriesClicked("Photo_picked")
        GalleryTrackHelper.trackMemoriesClicked(SCREEN_NAME, "Photo_picked")
        if (isBestPhoto) {
            GalleryAmplitudeHelper.logMemoriesClicked("Best_photo_picked")
            GalleryTrackHelper.trackMemoriesClicked(SCREEN_NAME, "Best_photo_picked")
        }
    }

    private inner class PhotoPreloadModelProvider<T : BaseGalleryBean> : ListPreloader.PreloadModelProvider<T> {
        /**
         * Sizes are read from the activity when the provider is built, which happens in init.
         */
        private val photoSizeConfig = PhotoSizeConfig.forContext(requireActivity())

        @Suppress("UNCHECKED_CAST")
        override fun getPreloadItems(position: Int): List<T?> {
            // An out-of-range position or a non-image item gives an empty list, so Glide preloads
            // nothing for that slot.
            val item = photoAdapter.data.getOrNull(position) ?: return mutableListOf<T?>()

            if (!item.isImageType()) {
                return mutableListOf<T?>()
            }
            return mutableListOf<T?>(item as T)
        }

        /**
         * Loads the bitmap thumbnail with options keyed by mime type, modification time and
         * orientation; galleryMimeType must be non-null for preloaded items.
         */
        override fun getPreloadRequestBuilder(item: T): RequestBuilder<*>? {
            return Glide.with(this@LocalSmartAlbumPhotosPage).asBitmap()
                .load(item.getIconThumbnailPath())
                .apply(PhotoRequestOptions.createSignedOptions(item.galleryMimeType!!, item.galleryModifyTimestamp, item.galleryOrientation, photoSizeConfig))
                .listener(ZalroLixRequestListener(item))
        }
    }

    /**
     * The first GroupDivision in the input is reused; if there is none, a new one counts all input
     * items. Only LocalBeans are kept between the header and the footer. Example: 12 photos give
     * 14 rows: the header, the 12 photos and PhotosCount(12).
     */
    private suspend fun processData(items: List<BaseGalleryBean>): List<BaseGalleryBean> {
        val source = SOURCE.GALLERY_SOURCE_LOCAL

        var group: GroupDivision? = items.filterIsInstance<GroupDivision>().firstOrNull()
        if (group == null) {
            group = GroupDivision(items.size, source, getAlbumTitle())
        }

        val result: MutableList<BaseGalleryBean> = mutableListOf()
        result.add(awaitUpdateSelectAllItemData(items, group, true))
        result.addAll(items.filterIsInstance<LocalBean>())
        result.add(PhotosCount(source, group.count))

        return result
    }

    private suspend fun applySearchResults(extra: Int?, items: List<BaseGalleryBean>) {
        val data = processData(items).toMutableList()
        // The response is built with no next token, so the branch below always ends with
        // loadMoreEnd and the album loads as a single page.
        val result: SearchResponseBody<BaseGalleryBean, Int> = SearchResponseBody<BaseGalleryBean, Int>(data, nextPageToken = null, error = null)

        val adapter = photoAdapter
        viewBinding?.swipeRefreshLayout?.isRefreshing = false
        showLoading(false)
        if (extra == null) {
            adapter.setNewInstance(data)
        } else {
            adapter.addData(data)
        }
        // The whole list is redrawn, so the header and footer spans are recomputed as well.
        adapter.notifyDataSetChanged()

        // The count is taken after the update, so it covers every image-type row now in the
        // adapter.
        AmplitudePlanEventHelper.photoSelectionAlbumPhotoCount(getAlbumTitle(), adapter.data.count { it.isImageType() }, "Local")

        result.nextPageToken?.let {
            pendingLoadMoreData = it
            loadMoreComplete()
        } ?: loadMoreEnd()
    }

    companion object {
        private val SCREEN_NAME = "LocalSmartAlbumPhotosPage"
    }
}
