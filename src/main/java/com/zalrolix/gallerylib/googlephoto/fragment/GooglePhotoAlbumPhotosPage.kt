/*
 * Fragment that shows the photos of one Google Photos album in a four-column grid. Group headers
 * and full-width items span the whole row. It requires "albumName" and "albumId" in its arguments.
 * loadPage runs loadPhotosPage in a view-lifecycle coroutine and shows the loading indicator only
 * for the first page. Taps on photos go to the base class's selection handling, after an analytics
 * event for high-quality photos, and expired photo URLs are refreshed while the page is started.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import analytics.Analytics

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.googlephoto.bean.GooglePhotoBean

import expiry.UrlExpiryMonitor

import gallery.GalleryGroup
import gallery.GalleryItem
import gallery.GalleryPageType
import gallery.GallerySource

import googlephotos.getNewPhotoOnUrlExpired

import items.FullWidthItem

import kotlinx.coroutines.launch

import loading.showLoading

import photolist.PhotoAdapter

class GooglePhotoAlbumPhotosPage :
    BaseGalleryContentPagingFragment(),
    UrlExpiryMonitor.Listener {

    /**
     * The argument is read again on every access and throws IllegalArgumentException when missing.
     * pageTitle and itemTitle both return it, so every item title is the album name.
     */
    val albumName: String
        get() = requireNotNull(
            arguments?.getString("albumName")
        ) { "The albumName argument is required" }

    /**
     * This is only called when a page loads, inside the coroutine, so a missing albumId surfaces
     * there rather than at creation.
     */
    private fun requireAlbumId(): String = requireNotNull(
        arguments?.getString("albumId")
    ) { "The albumId argument is required" }

    override fun gallerySource() = sourceType

    private val sourceType = GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS

    override fun pageType(): GalleryPageType {
        return GalleryPageType.PAGE_SECONDARY
    }

    override fun itemTitle(bean: GalleryItem): String {
        return albumName
    }

    override fun pageTitle(): String {
        return albumName
    }

    private val photoAdapter = PhotoAdapter(2)

    override fun contentAdapter(): s4.g_2<GalleryItem, BaseViewHolder> = photoAdapter

    override fun init() {
        super.init()

        photoAdapter.c(R.id.tv_select_all)
        photoAdapter.i = e0.b_2(this, 14)
    }

    /**
     * With spanCount 4, a GalleryGroup or FullWidthItem takes all 4 columns, while each photo
     * takes 1, giving four photos per row.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(requireContext(), 4).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (photoAdapter.k(position) is GalleryGroup) {
                        this@apply.spanCount
                    } else if (photoAdapter.k(position) is FullWidthItem) {
                        this@apply.spanCount
                    } else {
                        1
                    }
            }
        }

        return layoutManager
    }

    override fun onItemClick(item: GalleryItem, position: Int) {
        // Headers and full-width entries ignore taps, so they never reach the base selection
        // logic.
        if (item is GalleryGroup || item is FullWidthItem) {
            return
        }

        // The event fires only when isHighQuality is exactly true. A null anywhere in the metadata
        // chain counts as false.
        if (item is GooglePhotoBean && item.mediaMetadata?.photo?.printMetadata?.isHighQuality == true) {
            Analytics.sendAmplitudeEvent("PhotoSelection.HighQualityPhotos.Tapped")
        }
        super.onItemClick(item, position)
    }

    override fun canSelect(group: GalleryGroup, bean: GalleryItem): Boolean {
        // Every item in every group may be selected.
        return true
    }

    override fun loadPage(token: Any?) {
        // A null token means the first page. A non-null token that is not a String throws
        // ClassCastException.
        val pageToken = token as String?
        // Only the first page shows the loading indicator
        if (pageToken == null) {
            showLoading(this, true)
        }
        photoAdapter.t()
        viewLifecycleOwner.lifecycleScope.launch {
            loadPhotosPage(this@GooglePhotoAlbumPhotosPage, requireAlbumId(), pageToken)
        }
    }

    override fun urlExpired(item: GalleryItem) {
        if (item is GooglePhotoBean) {
            viewLifecycleOwner.lifecycleScope.launch {
                // As on the album list, the position is checked before and after the suspending
                // fetch, and the write uses the position found afterwards, so a photo that
                // disappeared or moved while fetching is handled.
                val position = photoAdapter.m(item)
                if (position < 0) {
                    return@launch
                }
                val newPhoto = getNewPhotoOnUrlExpired(item) ?: return@launch
                val currentPosition = photoAdapter.m(item)
                if (currentPosition < 0) {
                    return@launch
                }
                photoAdapter.u(currentPosition, newPhoto)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, limiting expiry callbacks to the
        // started period.
        UrlExpiryMonitor.register(this)
    }

    override fun onStop() {
        super.onStop()
        UrlExpiryMonitor.unregister(this)
    }

    companion object {
        const val INITIAL_OFFSET = 0
    }
}
