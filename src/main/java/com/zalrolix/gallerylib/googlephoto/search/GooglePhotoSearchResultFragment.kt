/*
 * Shows Google Photos search results in a paged four-column grid. The keyword comes from the
 * "keyword" fragment argument. loadData clears the single shared adapter and runs
 * loadSearchResults on the view lifecycle scope. Items whose URL has expired are refreshed through
 * GooglePhotoUrlRefresher and replaced at their current position. A Glide preloader attached to
 * the recycler view fetches thumbnails ahead of scrolling, with ThumbnailPreloadProvider choosing
 * the items and request. The fragment listens to EventRegistry only between onStart and onStop.
 */
package com.zalrolix.gallerylib.googlephoto.search

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.util.ViewPreloadSizeProvider
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.googlephoto.bean.GooglePhotoBean
import fg.GooglePhotoUrlRefresher
import gh.AnalyticsTracker
import kotlinx.coroutines.launch
import me.ActivityTracker
import qe.ActivitySizeConfig
import qe.DefaultSizeConfig
import qe.PlaceholderItem
import qe.SizeConfig
import qf.ThumbnailRequestListener
import re.GalleryGroup
import re.GalleryItem
import re.GallerySource
import re.PageType
import te.GooglePhotoSearchResultBinding
import tg.EventRegistry
import ue.GalleryAdapter
import v0.OnItemSelectListener
import af.LoadingHelper

class GooglePhotoSearchResultFragment : BaseGalleryContentPagingFragment(),
    EventRegistry.Listener {

    override val gallerySource: GallerySource
        get() = GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS

    /**
     * The single adapter for the fragment's lifetime. createAdapter returns it, and loadData,
     * urlExpired, the span lookup and the preloader all read or modify it.
     */
    val adapter = GalleryAdapter(2)

    override fun keyword(item: GalleryItem?) : String {
        // Throws when the argument is absent, so this fragment must be created with a "keyword"
        // string argument.
        return arguments?.getString("keyword") ?: throw IllegalArgumentException("The keyword argument is required")
    }

    override fun onItemClick(item: GalleryItem, position: Int) {
        // Taps on group headers and placeholders are ignored entirely.
        if (item !is GalleryGroup && item !is PlaceholderItem) {
            (item as? GooglePhotoBean)?.mediaMetadata?.photo?.printMetadata?.isHighQuality?.let {isHighQuality ->
                if (isHighQuality) {
                    AnalyticsTracker.sendAmplitudeEvent("PhotoSelection.HighQualityPhotos.Tapped")
                }
            }
            super.onItemClick(item, position)
        }
    }

    override fun urlExpired(item: GalleryItem) {
        (item as? GooglePhotoBean)?.let {
            // The refresh runs asynchronously on the view lifecycle scope, so it is cancelled if
            // the view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                val newItem = GooglePhotoUrlRefresher.getNewPhotoOnUrlExpired(it) ?: return@launch
                // The position is looked up after the refresh finishes because the list may have
                // changed meanwhile. If the old item is gone (index -1), the new one is discarded.
                val index = adapter.getItemPosition(item)
                if (index < 0) {
                    return@launch
                }
                adapter.setItem(index, newItem)
            }
        }
    }

    override fun getPageType(): PageType {
        return PageType.PAGE_SECONDARY
    }

    override fun loadData(arguments: Any?) {
        val keyword = arguments as String?
        if (keyword == null) LoadingHelper.showLoading(this, true)
        // Old results disappear at once, before the new search coroutine starts.
        adapter.clear()
        viewLifecycleOwner.lifecycleScope.launch {
            loadSearchResults(
                this@GooglePhotoSearchResultFragment,
                keyword
            )
        }
    }

    override fun createAdapter(): GalleryAdapter {
        return adapter
    }

    override fun init() {
        super.init()
        requireView().setBackgroundColor(Color.WHITE)
        adapter.setSelectAllView(R.id.tv_select_all)

        adapter.selectListener = OnItemSelectListener { _, _, _ ->
        }
        val binding = getViewBinding() as GooglePhotoSearchResultBinding?
        binding?.swipeRefresh?.isEnabled = false

        val preloader = u3.b_2(
            Glide.with(this),
            ThumbnailPreloadProvider<GalleryItem>(),
            ViewPreloadSizeProvider(),
        )
        // As a scroll listener, the preloader works from the current scroll position.
        recyclerView.addOnScrollListener(preloader)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(requireContext(), 4)
        // For example, with 4 spans a GalleryGroup at position 0 fills a whole row, and the photos
        // after it take one cell each, four per row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItem(position)) {
                    is GalleryGroup -> layoutManager.spanCount
                    is PlaceholderItem -> layoutManager.spanCount
                    else -> 1
                }
            }
        }
        return layoutManager
    }

    override fun onStart() {
        super.onStart()
        EventRegistry.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventRegistry.unregister(this)
    }

    override fun canSelectInGroup(group: GalleryGroup, item: GalleryItem): Boolean {
        // Every item in every group may be selected.
        return true
    }

    inner class ThumbnailPreloadProvider<T : GalleryItem> :
        ListPreloader.PreloadModelProvider<T> {

        /**
         * Computed once per provider. An Activity from requireActivity gets ActivitySizeConfig,
         * otherwise the tracked current activity is used, and DefaultSizeConfig is the last
         * fallback.
         */
        val sizeConfig: SizeConfig = requireActivity().let {
            if (it is Activity) ActivitySizeConfig(it)
            else (ActivityTracker.currentActivity?.let { ActivitySizeConfig(it) } ?: DefaultSizeConfig())
        }

        override fun getPreloadItems(position: Int): MutableList<T> {
            // Out-of-range positions and non-image items give an empty list, so nothing is
            // preloaded for them.
            val item = adapter.getItemOrNull(position) ?: return mutableListOf()
            if (!item.isImageType()) return mutableListOf()
            @Suppress("UNCHECKED_CAST")
            return mutableListOf(item as T)
        }

        /**
         * Requests the item's thumbnail path at sizeConfig's width and height and attaches a
         * ThumbnailRequestListener bound to that item.
         */
        override fun getPreloadRequestBuilder(item: T): RequestBuilder<Drawable> {
            return Glide.with(this@GooglePhotoSearchResultFragment)
                .load(item.getIconThumbnailPath())
                .apply(
                    RequestOptions().override(sizeConfig.width, sizeConfig.height).d()
                        .h(x3.l_2.a).u(R.drawable.g_ic_default_image)
                ).O(ThumbnailRequestListener(item))

        }


    }

    companion object {

        val defaultPosition = 0

    }


}
