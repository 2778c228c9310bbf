/*
 * Shows a paged, four-column grid of Google Photos items for all photos or for one album filter,
 * with group headers and a footer that span full rows. loadPhotos launches a LoadPhotosCoroutine
 * for each page token in the view's lifecycle scope. urlExpired swaps in a refreshed item when a
 * photo URL expires. init wires header select-all clicks, a Glide scroll preloader fed by
 * PreloadProvider, and a fast scroller whose HeaderIndexer maps positions to sections. The page
 * listens on EventBus only between onStart and onStop.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import analytics.Analytics
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowMetricsCalculator
import app.ActivityHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.util.FixedPreloadSizeProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.googlephoto.bean.GooglePhotoBean
import com.zalrolix.gallerylib.widget.ZalroLixRecyclerView
import databinding.GooglePhotoPageBinding
import event.EventBus
import event.PopupTracker
import galleryadapter.PhotoAdapter
import kotlinx.coroutines.launch
import listener.PreloadListener
import loading.showLoading
import me.zhanghai.android.fastscroll.DefaultAnimationHelper
import me.zhanghai.android.fastscroll.FastScrollerBuilder
import me.zhanghai.android.fastscroll.PopupStyles
import model.GallerySource
import model.Group
import model.Item
import model.PageType
import page.LoadPhotosCoroutine
import page.SectionProvider
import photo.AlbumFilter
import photo.PhotoUrlRefresher
import scroll.HeaderIndexer
import ui.ActivitySizeConfig
import ui.FallbackSizeConfig
import ui.Footer
import java.text.SimpleDateFormat
import java.util.Locale

class GooglePhotoPhotosPage : BaseGalleryContentPagingFragment(), EventBus.Subscriber {
    /**
     * Replaced in onCreate from the "albumId" argument, and stays ALL when none is given.
     */
    private var albumFilter: AlbumFilter = AlbumFilter.ALL
    override val gallerySource: GallerySource = GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS
    private val adapter = PhotoAdapter(2)
    private val dateFormat = SimpleDateFormat("MMM yyyy", Locale.getDefault())

    /**
     * The item is ignored, and the title is always the album title.
     */
    override fun getItemTitle(item: Item?): String {
        return getAlbumTitle()
    }

    override fun getAlbumTitle(): String {
        // Only ALL gets the all-photos title, and every other filter value is labelled as
        // favorites.
        return when (albumFilter) {
            AlbumFilter.ALL -> getString(R.string.g_album_all_photos)
            else -> getString(R.string.g_album_favorites)
        }
    }

    override fun getPageType(): PageType {
        return PageType.PAGE_SECONDARY
    }

    override fun loadPhotos(filter: Any?) {
        // A null token marks the first page, and it is the only case that shows the loading
        // indicator.
        val pageToken = filter as String?
        if (pageToken == null) {
            showLoading(this, true)
        }
        adapter.t()
        // Launching in viewLifecycleOwner's scope cancels the load when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(
            block = LoadPhotosCoroutine(
                this@GooglePhotoPhotosPage,
                pageToken
            )
        )
    }

    override fun getAdapter(): BaseQuickAdapter<Item, BaseViewHolder> {
        return adapter
    }

    override fun onItemClick(item: Item, position: Int) {
        // Group headers and the footer are not openable items, so clicks on them stop here.
        if (item is Group || item is Footer) return
        if (item is GooglePhotoBean) {
            if (item.mediaMetadata?.photo?.printMetadata?.isHighQuality == true) {
                Analytics.sendAmplitudeEvent("PhotoSelection.HighQualityPhotos.Tapped")
            }
        }
        super.onItemClick(item, position)
    }

    override fun urlExpired(item: Item) {
        if (item !is GooglePhotoBean) return
        viewLifecycleOwner.lifecycleScope.launch {
            val pos = adapter.m(item)
            if (pos < 0) return@launch
            val new = PhotoUrlRefresher.getNewPhotoOnUrlExpired(item) ?: return@launch
            // Looked up again after the suspending refresh because the adapter's list can change
            // meanwhile. The swap uses this later value, and a negative result, like a null
            // refreshed item, drops the refresh.
            val currentPos = adapter.m(item)
            if (currentPos < 0) return@launch

            adapter.u(currentPos, new)
        }
    }

    override fun createLayoutManager(): androidx.recyclerview.widget.RecyclerView.LayoutManager {
        val layoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 4).apply {
            spanSizeLookup = object : androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val item = adapter.getItem(position)
                    // Headers and the footer take all four spans, so each one fills a whole row.
                    // Photos take one column each.
                    return when (item) {
                        is Group, is Footer -> spanCount
                        else -> 1
                    }
                }
            }
        }
        return layoutManager
    }

    override fun isItemSelectable(group: Group, bean: Item): Boolean {
        return true
    }

    override fun init() {
        super.init()
        adapter.addChildClickViewIds(R.id.tv_select_all)
        // Only the select-all view inside a Group header toggles selection, and it does so for
        // that whole group.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_select_all) {
                val item = adapter.getItem(position)
                if (item is Group) {
                    toggleGroupSelect(item)
                }
            }
        }

        getViewBinding<GooglePhotoPageBinding>()?.swipeRefresh?.isEnabled = false
        // The preloader's fixed size comes from the same ActivitySizeConfig dimensions that
        // PreloadProvider passes to override, so the size it targets matches what its request
        // builders ask Glide for.
        val preloader = RecyclerViewPreloader<Item>(
            Glide.with(this),
            PreloadProvider<Item>(),
            ActivitySizeConfig(requireActivity()).let {
                FixedPreloadSizeProvider<Item>(it.width(), it.height())
            }
        )
        recyclerView.addOnScrollListener(preloader)

        val headerIndexer = object : HeaderIndexer(recyclerView, SectionProvider(this)) {
            // Window width is measured once, when the indexer is built, and every column is a
            // quarter of it.
            private val screenWidth =
                WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(requireActivity()).bounds.width()

            override val headerHeight: Int
                get() = resources.getDimensionPixelSize(R.dimen.g_photo_header_height)
            override val footerHeight: Int
                get() = resources.getDimensionPixelSize(R.dimen.g_photo_footer_height)
            override val columnWidth: Int
                get() = screenWidth / 4
            // Position 0 is a section of its own, then every four images form one. For example, 9
            // images give (9 - 1) / 4 + 1 = 3, and with no images Kotlin's truncating division
            // still gives 1.
            override val sectionCount: Int
                get() = (adapter.data.count {
                    it.isImageType()
                } - 1) / 4 + 1

            // This is the inverse of getSectionStartPosition: position 5 maps to (5 - 1) / 4 + 1 =
            // 2, whose start is (2 - 1) * 4 + 1 = 5.
            override fun getSectionIndex(itemPosition: Int): Int {
                if (itemPosition == 0) return 0
                return (itemPosition - 1) / 4 + 1
            }

            override fun getSectionStartPosition(sectionIndex: Int): Int {
                if (sectionIndex == 0) return 0
                return (sectionIndex - 1) * 4 + 1
            }
        }
        FastScrollerBuilder(recyclerView).apply {
            setViewHelper(headerIndexer)
            // Track and thumb drawables are applied only when the lookup returns non-null;
            // otherwise the builder is left as it was.
            g.a_2.getDrawable(requireContext(), R.drawable.g_fast_scroll_track)?.also {
                setTrackDrawable(it)
            }
            g.a_2.getDrawable(requireContext(), R.drawable.g_fast_scroll_thumb)?.also {
                setThumbDrawable(it)
            }
            val offsetTop = 0
            val offsetBottom = 0
            // Both extra offsets are zero, so the top padding equals headerOffset and the bottom
            // padding is zero.
            setPadding(
                0,
                offsetTop + headerOffset,
                0,
                offsetBottom
            )
            setPopupStyle { popupView ->
                PopupStyles.MD2.accept(popupView)
            }
            setAnimationHelper(
                PopupFastScroller(recyclerView)
            )
        }.build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("albumId")?.let {
            albumFilter = AlbumFilter(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        EventBus.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.unregister(this)
    }

    /**
     * Gives Glide's RecyclerView preloader the item at each position and the request used to warm
     * its thumbnail.
     */
    inner class PreloadProvider<T : Item> : ListPreloader.PreloadModelProvider<T> {
        private val sizeConfig = requireActivity().takeIf {
            it is Activity
        }?.run {
            ActivitySizeConfig(this)
        } ?: ActivityHolder.current?.let {
            ActivitySizeConfig(it)
        } ?: FallbackSizeConfig()

        override fun getPreloadItems(position: Int): MutableList<T> {
            // A null position or a non-image item yields an empty list, so nothing is preloaded
            // for it.
            val item = (adapter.l(position))
                ?: return mutableListOf()
            @Suppress("UNCHECKED_CAST")
            return if (item.isImageType()) mutableListOf(item as T) else mutableListOf()
        }

        override fun getPreloadRequestBuilder(item: T): RequestBuilder<Drawable> {
            // The thumbnail is requested center-cropped at sizeConfig's width and height, with a
            // placeholder, and a PreloadListener for this item observes the outcome.
            return Glide.with(this@GooglePhotoPhotosPage)
                .load(item.getIconThumbnailPath())
                .apply(
                    RequestOptions()
                        .override(sizeConfig.width(), sizeConfig.height())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.a)
                        .placeholder(R.drawable.g_ic_default_image)
                )
                .listener(PreloadListener(item))
        }
    }

    /**
     * Keeps DefaultAnimationHelper's behaviour and reports to PopupTracker after each of the two
     * overridden superclass calls.
     */
    class PopupFastScroller(recyclerView: ZalroLixRecyclerView) : DefaultAnimationHelper(recyclerView) {
        override fun d(popupView: AppCompatTextView) {
            super.d(popupView)
            PopupTracker.trackShow()
        }

        override fun f(popupView: AppCompatTextView) {
            super.f(popupView)
            PopupTracker.trackHide()
        }
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
