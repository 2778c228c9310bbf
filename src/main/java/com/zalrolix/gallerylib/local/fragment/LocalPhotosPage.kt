/*
 * Shows one local album's photos in a grid and loads them in one pass. onCreate picks the album
 * from the arguments. loadContent queries LocalRepositoryV2 for that album and waits for a view
 * lifecycle owner. processData then builds a list of a header item, the visible photos and a
 * trailing count item. show passes that list to photoAdapter and sets the scroll position. init
 * wires Glide preloading, select-all clicks and a fast scroller. Both layout managers and the fast
 * scroller's index math rely on the header sitting at position 0 with photos after it.
 */
package com.zalrolix.gallerylib.local.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowMetricsCalculator
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.adapter.photo.PhotoRequestOptions
import com.zalrolix.gallerylib.adapter.photo.PhotoSizeConfig
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.gallerylib.config.SpanSizeConfig
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.glide.ZalroLixRequestListener
import com.zalrolix.gallerylib.local.adapter.LocalPhotoAdapter
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.local.util.LocalAlbumId
import com.zalrolix.gallerylib.manager.GalleryNextActionManager
import com.zalrolix.gallerylib.manager.GalleryPhotoEyeManager
import com.zalrolix.gallerylib.widget.CustomRecyclerViewHelper
import me.zhanghai.android.fastscroll.DefaultAnimationHelper
import me.zhanghai.android.fastscroll.FastScrollerBuilder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch

open class LocalPhotosPage : BaseGalleryContentPagingFragment<BaseGalleryBean, Int?, SearchResponseBody<BaseGalleryBean, Int?>>() {

    /**
     * Stays ALL_PHOTOS unless an "albumId" argument is present in onCreate; loadContent uses it to
     * choose which repository query runs.
     */
    var albumId: LocalAlbumId = LocalAlbumId.ALL_PHOTOS

    /**
     * Holds the observer last registered on viewLifecycleOwnerLiveData, so the next loadContent
     * can remove it before adding its own and earlier fetched lists are not shown again.
     */
    private var contentObserver: Observer<LifecycleOwner?>? = null

    /**
     * Maps adapter positions to beans for RecyclerViewPreloader, so Glide can load thumbnails
     * ahead of the scroll.
     */
    inner class PhotoPreloadModelProvider<T : BaseGalleryBean> : ListPreloader.PreloadModelProvider<T> {
        /**
         * Resolved once when the provider is constructed, through requireActivity, so the provider
         * must be created while the fragment is attached, as init does.
         */
        private val sizeConfig = PhotoSizeConfig.forContext(requireActivity())

        override fun getPreloadItems(position: Int): List<T> {
            // A position past the end of the data, or any non-image item such as the header or
            // count row, yields an empty list and nothing is preloaded.
            val bean = photoAdapter.data.getOrNull(position) ?: return arrayListOf()
            return if (bean.isImageType()) {
                mutableListOf(bean as T)
            } else {
                return arrayListOf()
            }
        }

        override fun getPreloadRequestBuilder(item: T): RequestBuilder<*>? {
            val imageType = item
            // Only image beans get here, and their mime type must be non-null or the !! throws.
            val galleryMimeType = imageType.galleryMimeType!!
            // The options take the mime type, modify timestamp and orientation together with the
            // shared size config.
            return Glide.with(this@LocalPhotosPage).asBitmap()
                .load(imageType.getIconThumbnailPath() as Any?)
                .apply(PhotoRequestOptions.createSignedOptions(galleryMimeType, imageType.galleryModifyTimestamp, imageType.galleryOrientation, sizeConfig))
                .listener(ZalroLixRequestListener(imageType))
        }
    }

    override val source: SOURCE
        get() {
            return SOURCE.GALLERY_SOURCE_LOCAL
        }

    @JvmField
    val portraitLayoutManager4: GridLayoutManager = run {
        val spanCount = SpanSizeConfig.getSpanSize(false)
        // Built with the application context rather than the fragment's activity.
        val context = GalleryLib.getApp()
        val layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // photoAdapter is read only when a span is requested during layout, by which point
                // the fragment's fields have been initialised.
                val adapter = photoAdapter
                if (adapter.data[position] is GroupDivision) {
                    return layoutManager.spanCount
                }
                return if (adapter.data[position] is PhotosCount) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
        layoutManager
    }

    @JvmField
    val landscapeLayoutManager4: GridLayoutManager = run {
        val spanCount = SpanSizeConfig.getSpanSize(true)
        val context = GalleryLib.getApp()
        val layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = photoAdapter
                if (adapter.data[position] is GroupDivision) {
                    return layoutManager.spanCount
                }
                return if (adapter.data[position] is PhotosCount) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
        layoutManager
    }

    @JvmField
    val photoAdapter: LocalPhotoAdapter = LocalPhotoAdapter()

    @JvmField
    val monthFormat: SimpleDateFormat = SimpleDateFormat("MMM yyyy", Locale.getDefault())

    override val adapter2: BaseQuickAdapter<BaseGalleryBean, *>
        get() = photoAdapter

    /**
     * The lazy property just hands back the eagerly built field, so the base class always gets
     * that one instance.
     */
    override val portraitLayoutManager: RecyclerView.LayoutManager by lazy { buildPortraitLayoutManager() }

    private fun buildPortraitLayoutManager(): RecyclerView.LayoutManager {
        return portraitLayoutManager4
    }

    override val landscapeLayoutManager: GridLayoutManager by lazy { buildLandscapeLayoutManager() }

    private fun buildLandscapeLayoutManager(): GridLayoutManager {
        return landscapeLayoutManager4
    }

    override fun isBeanInGroup(
        group: GroupDivision,
        bean: BaseGalleryBean
    ): Boolean {
        // For local photo, put all photos into one section
        return true
    }

    /**
     * The header and the count footer are not photos, so clicks on them stop here before base
     * handling.
     */
    override fun onPhotoClick(item: BaseGalleryBean, itemPosition: Int) {
        if (item is GroupDivision || item is PhotosCount) {
            return
        }
        super.onPhotoClick(item, itemPosition)
    }

    override fun init() {
        super.init()

        showPinZoomTutorial(true)
        // Child clicks on the select-all view go to LocalGalleryItemClickListener.
        photoAdapter.addChildClickViewIds(R.id.tv_select_all)
        photoAdapter.setOnItemChildClickListener(LocalGalleryItemClickListener(1, this))
        viewBinding?.swipeRefreshLayout?.isEnabled = false

        // Looks up to 10 positions ahead of the visible range for thumbnails to preload.
        recyclerView.addOnScrollListener(
            RecyclerViewPreloader(
                Glide.with(this), PhotoPreloadModelProvider<BaseGalleryBean>(),
                ViewPreloadSizeProvider(), 10
            )
        )

        // Treats position 0, the header, as section 0 and each later grid row of photos as one
        // section, so the fast scroller can turn a thumb position into an adapter index.
        val viewHelper =
            object : CustomRecyclerViewHelper(recyclerView, DatePopupTextProvider(this@LocalPhotosPage)) {

                // Measured once when init runs, so getItemWidth keeps using the width from that
                // moment.
                private val screenWidth: Int = WindowMetricsCalculator.getOrCreate()
                    .computeCurrentWindowMetrics(requireActivity())
                    .bounds
                    .width()

                override fun getItemPosition(sectionIndex: Int): Int {
                    // Position 0 holds the group divider; each later section is one row of photos
                    if (sectionIndex == 0) {
                        return 0
                    } else {
                        // With span 4, section 3 maps to 4 * 2 + 1 = 9, the first photo of the
                        // second photo row.
                        return getSpanCount() * (sectionIndex - 1) + 1
                    }
                }

                override fun getFooterHeight(): Int {
                    return resources.getDimensionPixelSize(R.dimen.g_photo_footer_height)
                }

                override fun getItemWidth(): Int {
                    // For example, a width of 1080 with span 4 gives items 270 wide.
                    return screenWidth / getSpanCount()
                }

                override fun getSectionCount(): Int {
                    // Counts image items minus one and divides by the span. Nine images at span 4
                    // give (9 - 1) / 4 + 1 = 3. With no images, -1 / 4 truncates to 0, giving 1.
                    val count = photoAdapter.data.count { it.isImageType() } - 1
                    return count / getSpanCount() + 1
                }

                override fun getSectionForItem(index: Int): Int {
                    // Inverse of getItemPosition: index 9 at span 4 gives (9 - 1) / 4 + 1 = 3, and
                    // index 0 stays section 0.
                    val sectionIndex = if (index == 0) {
                        0
                    } else {
                        (index - 1)  / getSpanCount() + 1
                    }
                    return sectionIndex
                }

                override fun getHeaderHeight(): Int {
                    return resources.getDimensionPixelSize(R.dimen.g_photo_header_height)
                }

                private fun getSpanCount(): Int {
                    // Read on every call from the current orientation, so the section math follows
                    // rotation without rebuilding the helper.
                    return SpanSizeConfig.getSpanSize(DeviceUtil.isScreenLandscape(requireContext()))
                }
            }


        // The track's top padding equals sourceBarHeight plus headerOffset, so the track starts
        // below that combined offset.
        val fastScrollerBuilder = FastScrollerBuilder(recyclerView)
            .setViewHelper(viewHelper)
            .apply {
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.g_fast_scroll_track
                )?.let { setTrackDrawable(it) }
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.g_fast_scroll_thumb
                )?.let { setThumbDrawable(it) }
            }
            .setPadding(0, sourceBarHeight + headerOffset, 0, 0)
            .setPopupStyle(PopupStyler(this))
        fastScrollerBuilder.setAnimationHelper(object : DefaultAnimationHelper(recyclerView) {
                // Keeps repeated showPopup or hidePopup calls from restarting the 150 ms fade.
                private var popupShown = false

                override fun showPopup(popupView: View) {
                    if (!popupShown) {
                        popupShown = true
                        popupView.animate().alpha(1f).setDuration(150).start()
                    }
                    // Photo-eye listeners are notified on every call, not just on a state change,
                    // while the shared listeners collection's lock is held for the iteration.
                    synchronized(GalleryPhotoEyeManager.listeners) {
                        for (mListener in GalleryPhotoEyeManager.listeners) {
                            mListener.animatedShowPhotoEye()
                        }
                    }
                }

                override fun hidePopup(popupView: View) {
                    if (popupShown) {
                        popupShown = false
                        popupView.animate().alpha(0f).setDuration(150).start()
                    }
                    synchronized(GalleryPhotoEyeManager.listeners) {
                        for (mListener in GalleryPhotoEyeManager.listeners) {
                            mListener.animatedHidePhotoEye()
                        }
                    }
                }
            })
        // Attaches the configured fast scroller to recyclerView.
        fastScrollerBuilder.build()
    }

    /**
     * Returns the album name for every bean, so it throws when the "albumName" argument is
     * missing.
     */
    override fun getBeanPreviewName(bean: BaseGalleryBean?): String {
        return getAlbumName()
    }

    override val extraKey: String?
        get() {
            return getAlbumName()
        }

    override val page: Page
        get() {
            return Page.PAGE_SECONDARY
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "albumId" argument leaves the default ALL_PHOTOS in place.
        val id= arguments?.getString("albumId")
        if (id!=null) {
            this.albumId = LocalAlbumId(id)
        }
    }

    override fun onStart() {
        super.onStart()
        // GalleryNextActionManager runs only between onStart and onStop; onStop pauses it again.
        GalleryNextActionManager.setPaused(false)
    }

    override fun onStop() {
        super.onStop()
        GalleryNextActionManager.setPaused(true)
    }

    /**
     * Reuses the first GroupDivision in the input, or else creates one sized by the whole input
     * count, including non-photo items. Only LocalBean items are kept, then
     * BestPhotoOnlyModeManager filters them. For 5 LocalBeans of which 3 stay visible, the result
     * is the header, 3 photos and a PhotosCount of 3. That header-first order is what the span
     * lookups and the fast scroller index math expect.
     */
    open suspend fun processData(galleryBeans: List<BaseGalleryBean>): MutableList<BaseGalleryBean> {
        val beanResult = mutableListOf<BaseGalleryBean>()
        val divisions = galleryBeans.filterIsInstance<GroupDivision>()
        val divisionBean =
            divisions.firstOrNull() ?: GroupDivision(galleryBeans.size, SOURCE.GALLERY_SOURCE_LOCAL, getAlbumName())
        val photos = galleryBeans.filterIsInstance<LocalBean>()

        val filteredPhotos = BestPhotoOnlyModeManager.filterByVisiblePhotos(ArrayList(photos))

        beanResult.add(awaitUpdateSelectAllItemData(filteredPhotos, divisionBean, true))
        beanResult.addAll(filteredPhotos)
        val photoCount = PhotosCount(SOURCE.GALLERY_SOURCE_LOCAL, filteredPhotos.size)
        beanResult.add(photoCount)
        return beanResult
    }

    /**
     * Runs the query on the fragment's lifecycleScope. The list is not shown until a view
     * lifecycle owner is emitted; a null owner, meaning the view is gone, is ignored. processData
     * and show then run on that owner's scope, so they are cancelled with the view.
     */
    override fun loadContent(pageToken: Int?) {
        showLoading(true)
        photoAdapter.removeEmptyView()
        lifecycleScope.launch {
            val localPhotos = ArrayList<BaseGalleryBean>()
            when (albumId) {
                LocalAlbumId.ALL_PHOTOS -> localPhotos.addAll(LocalRepositoryV2.instance.searchAllPhotos().data)
                LocalAlbumId.CAMERA -> localPhotos.addAll(LocalRepositoryV2.instance.searchCameraPhotos().data)
                else -> localPhotos.addAll(LocalRepositoryV2.instance.searchPhotosByPath(albumId.id).data)
            }
            // Drops the observer from an earlier call before registering a new one for the freshly
            // fetched list.
            contentObserver?.let { viewLifecycleOwnerLiveData.removeObserver(it) }
            val observer = Observer<LifecycleOwner?> { owner ->
                if (owner == null) return@Observer
                owner.lifecycleScope.launch {
                    val searchResult = processData(localPhotos)
                    show(pageToken, SearchResponseBody(searchResult.toMutableList(), null, null))
                }
            }
            contentObserver = observer
            // Observing with the fragment as owner means the current view owner is delivered once
            // the fragment is active. The same fetched list is rebuilt and shown again for each
            // new view while this observer stays registered.
            viewLifecycleOwnerLiveData.observe(this@LocalPhotosPage, observer)
        }
    }

    /**
     * A null pageToken replaces the adapter data and resets the scroll; any other token appends
     * the data.
     */
    fun show(
        pageToken: Int?,
        response: SearchResponseBody<BaseGalleryBean, Int?>
    ) {
        val indexList = response.data
        viewBinding?.swipeRefreshLayout?.isRefreshing = false
        showLoading(false)
        val adapter = photoAdapter
        if (pageToken == null) {
            adapter.setNewInstance(indexList)
            // Scrolls to the last item or to the first, based on the "scrollToBottom" argument,
            // and records the same index in firstVisiblePosition.
            if (shouldScrollToBottom()) {
                viewLifecycleOwner.lifecycleScope.launch {
                    recyclerView.scrollToPosition(adapter.data.lastIndex)
                }
                firstVisiblePosition = adapter.data.lastIndex
            } else {
                viewLifecycleOwner.lifecycleScope.launch {
                    recyclerView.scrollToPosition(0)
                }
                firstVisiblePosition = 0
            }
        } else {
            adapter.addData(indexList)
        }
        adapter.notifyDataSetChanged()
        // On error the load-more state is marked failed. Otherwise the image count is logged, then
        // a non-null next token is kept in pendingLoadMoreData for the next page, and without one
        // the load-more reaches its end.
        if (response.error != null) {
            loadMoreFail()
        } else {
            val albumName = getAlbumName()
            AmplitudePlanEventHelper.photoSelectionAlbumPhotoCount(albumName, adapter.data.count { it.isImageType() }, "Local")

            val newToken = response.nextPageToken
            if (newToken != null) {
                pendingLoadMoreData = newToken
                loadMoreComplete()
            } else {
                loadMoreEnd()
            }
        }
    }

    /**
     * Throws IllegalArgumentException when "albumName" is absent. processData, the preview name,
     * extraKey and the analytics call all depend on it, so every caller needs that argument set.
     */
    fun getAlbumName(): String {
        val extras = arguments
        val albumName = extras?.getString("albumName")
        return albumName ?: throw IllegalArgumentException("The albumName argument is required")
    }

    /**
     * Defaults to true when there are no arguments or the key is absent.
     */
    open fun shouldScrollToBottom(): Boolean {
        val extras = arguments
        return extras?.getBoolean("scrollToBottom", true) ?: true
    }

    companion object
}
