/*
 * Shows the Google Photos items of one content category in a four-column grid. The category comes
 * from the "categoryName" fragment argument and also gives the page title and every item's display
 * name. loadPhotos starts loading through loadPhotosFor in the view lifecycle scope.
 * refreshExpiredPhoto replaces an item whose photo URL has expired once a new photo is fetched.
 * Taps on group and header rows are ignored, while other taps may send a high-quality analytics
 * event before the base class handles the selection. The page listens on the gallery event bus
 * only between onStart and onStop.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import adapters.GalleryAdapter
import analytics.AmplitudeTracker
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import categories.displayName
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.googlephoto.bean.ContentCategory
import com.zalrolix.gallerylib.googlephoto.bean.GooglePhotoBean
import event.GalleryEventBus
import gallery.GalleryItem
import gallery.GallerySource
import gallery.GroupItem
import gallery.PageType
import header.HeaderItem
import kotlinx.coroutines.launch
import listener.SelectAllListener
import loading.showLoading
import photoloader.loadPhotosFor
import photourl.getNewPhotoOnUrlExpired

class GooglePhotoCategoryPhotosPage : BaseGalleryContentPagingFragment(),
    GalleryEventBus.Listener {
    /**
     * Fixed source reported by getGallerySource, so this page always identifies as Google Photos.
     */
    private val gallerySource: GallerySource = GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS

    private val adapter = GalleryAdapter(2)

    override fun onPhotoItemSelected(
        item: GalleryItem,
        position: Int
    ) {
        if (item is GroupItem || item is HeaderItem) {
            return
        } else {
            if (item is GooglePhotoBean) {
                // Any null along the metadata chain, or a false flag, skips the analytics event
                // without blocking the selection.
                item.mediaMetadata
                    ?.photo
                    ?.printMetadata
                    ?.isHighQuality?.let { isHighQuality ->
                        if (isHighQuality) {
                            AmplitudeTracker.sendAmplitudeEvent(
                                "PhotoSelection.HighQualityPhotos.Tapped"
                            )
                        }
                    }
            }

            super.onPhotoItemSelected(item, position)
        }
    }

    override fun refreshExpiredPhoto(item: GalleryItem) {
        if (item is GooglePhotoBean) {
            // Tied to the view lifecycle, so a pending refresh is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                val index: Int = adapter.m(item)
                if (index >= 0) {
                    val newPhoto = getNewPhotoOnUrlExpired(item)
                    // Looked up again after the new photo is fetched, because the list can change
                    // meanwhile; the update is skipped if either lookup is negative or no photo
                    // comes back.
                    val currentIndex: Int = adapter.m(item)
                    if (null != newPhoto && currentIndex >= 0) {
                        adapter.u(currentIndex, newPhoto)
                    }
                }
            }
        }
    }

    override fun getItemDisplayName(item: GalleryItem?): String {
        // Every item, whatever it is, is labelled with the category title.
        return getTitle()
    }

    override fun getTitle(): String {
        return displayName(getCategory())
    }

    override fun loadPhotos(param: Any?) {
        // A non-null param that is not a String throws ClassCastException here; a null category
        // shows the loading indicator first.
        val category = param as String?
        if (null == category) {
            showLoading(true)
        }
        adapter.t()
        viewLifecycleOwner.lifecycleScope.launch {
            loadPhotosFor(this@GooglePhotoCategoryPhotosPage, category)
        }
    }

    override fun getPageType(): PageType {
        return PageType.PAGE_SECONDARY
    }

    /**
     * Resolves the category from the "categoryName" fragment argument.
     */
    fun getCategory(): ContentCategory {
        val categories = ContentCategory.values()
        for (item in categories) {
            // Read on every pass, so a missing argument throws on the first comparison; a name
            // matching no constant falls through to the exception below. Matching is exact: the
            // argument "X" returns only the constant whose name is exactly "X".
            val categoryName = this@GooglePhotoCategoryPhotosPage.arguments?.getString("categoryName")
                ?: throw IllegalArgumentException("The categoryName argument is required")
            if (item.name == categoryName) {
                return item
            }
        }

        throw IllegalArgumentException("The categoryName argument must be a ContentCategory name")
    }

    override fun getAdapter(): BaseQuickAdapter<GalleryItem, BaseViewHolder> {
        return adapter
    }

    override fun init() {
        super.init()
        adapter.c(R.id.tv_select_all)
        adapter.i = SelectAllListener(this, 17)
    }

    override fun isSelectable(group: GroupItem, bean: GalleryItem): Boolean {
        // Every item in every group can be selected.
        return true
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(requireContext(), 4)
        // Group rows span the full width of the grid
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type: GalleryItem = adapter.k(position)
                // With spanCount 4, a GroupItem fills all four cells and any other item takes one,
                // giving four photos per row.
                return if (type is GroupItem) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
        return layoutManager
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so events reach the page only while it is
        // started.
        GalleryEventBus.register(this)
    }

    override fun onStop() {
        super.onStop()
        GalleryEventBus.unregister(this)
    }

    override fun getGallerySource(): GallerySource {
        return gallerySource
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
