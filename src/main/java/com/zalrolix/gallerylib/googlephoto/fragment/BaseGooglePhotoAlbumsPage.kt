/*
 * Base fragment for Google Photos album lists, shown in a two-column grid. Subclasses supply
 * loadAlbums. loadPage shows the loading indicator and then runs loadAlbumsPage in a coroutine
 * tied to the view lifecycle. A tap opens a secondary page in the parent GooglePhotoFragment,
 * chosen by the album's type. Between onStart and onStop the page is registered with
 * UrlExpiryMonitor, and when an album's URL expires it fetches a replacement and writes it back
 * into the adapter.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import albumlist.AlbumAdapter

import albumtags.getContentCategory
import com.zalrolix.gallerylib.util.getYearFromTag

import analytics.Analytics

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.googlephoto.bean.Album
import com.zalrolix.gallerylib.googlephoto.bean.AlbumType

import expiry.UrlExpiryMonitor

import gallery.GalleryItem
import gallery.GalleryPageType
import gallery.GallerySource
import gallery.GalleryStatus
import gallery.eventPropertyValue

import googlephotos.getAlbumTitle
import googlephotos.getNewAlbumOnUrlExpired

import kotlinx.coroutines.launch

import loading.showLoading

import years.YearTag

abstract class BaseGooglePhotoAlbumsPage :
    BaseGalleryContentPagingFragment(),
    UrlExpiryMonitor.Listener {

    protected val sourceType = GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS
    override fun gallerySource() = sourceType

    override fun isAlbumListPage() = true

    override fun pageType(): GalleryPageType {
        return GalleryPageType.PAGE_SECONDARY
    }

    override fun pageStatus(): GalleryStatus {
        return GalleryStatus.STAUS_NONE
    }

    private val albumAdapter = AlbumAdapter()
    override fun contentAdapter(): s4.g_2<Album, BaseViewHolder> = albumAdapter

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(requireContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val item = (albumAdapter.k(position)) as Album
                    // Section titles take the full row
                    return when (item.type) {
                        // In this two-column grid a span of 2 fills the row, so a years title sits
                        // alone on its row while year, album and category tiles take 1 column each
                        // and pair up two per row.
                        AlbumType.ALBUM_TYPE_YEARS_TITLE,
                        AlbumType.ALBUM_TYPE_ALBUMS_TITLE,
                        AlbumType.ALBUM_TYPE_SHARED_ALBUMS_TITLE,
                        AlbumType.ALBUM_TYPE_CATEGORIES_TITLE -> 2

                        else -> 1
                    }
                }
            }
        }

        return layoutManager
    }

    /**
     * Unlike the photos page, the loading indicator is shown for every page here, not only the
     * first. A non-null token that is not a String throws ClassCastException.
     */
    override fun loadPage(token: Any?) {
        val pageToken = token as String?
        showLoading(this, true)
        albumAdapter.t()
        // The coroutine is bound to the view's lifecycle, so it is cancelled when the view is
        // destroyed, and viewLifecycleOwner throws if no view exists yet.
        viewLifecycleOwner.lifecycleScope.launch {
            loadAlbumsPage(this@BaseGooglePhotoAlbumsPage, pageToken)
        }
    }

    abstract suspend fun loadAlbums(): List<Album>?

    override fun onItemClick(item: GalleryItem, position: Int) {
        val album = (item as Album)
        // The tap is dropped without any action if this page is not hosted inside a
        // GooglePhotoFragment or the album has no id.
        val fragment = parentFragment as? GooglePhotoFragment ?: return
        val albumId = album.id ?: return
        val albumName = getAlbumTitle(album)
        when (album.type) {
            // The route key carries the album id, for example "myAlbums:abc", and the bundle
            // carries the display title from getAlbumTitle.
            AlbumType.ALBUM_TYPE_ALBUM ->
                fragment.showSecondaryPage(
                    "myAlbums:$albumId",
                    bundleOf("albumName" to albumName)
                )

            AlbumType.ALBUM_TYPE_SHARED_ALBUM ->
                fragment.showSecondaryPage(
                    "sharedAlbums:$albumId",
                    bundleOf("albumName" to albumName)
                )

            // Nothing opens if the tag yields no year.
            AlbumType.ALBUM_TYPE_YEAR -> {
                val year = getYearFromTag(album.tag)
                if (year != null) {
                    // The year list is rebuilt from every year entry currently in the adapter.
                    // Because each label is the year's own string, year 2021 is sent as
                    // "2021-2021".
                    val tags = albumAdapter.c
                        .filter { it.type == AlbumType.ALBUM_TYPE_YEAR }
                        .mapNotNull {
                            val year = getYearFromTag(it.tag)
                            year?.let { YearTag(it, it.toString()) }
                        }
                    Analytics.trackYearSelected(year, eventPropertyValue(sourceType))
                    fragment.showSecondaryPage(
                        "year:$year",
                        bundleOf("yearsTag" to tags.map { "${it.year}-${it.label}" }.toTypedArray())
                    )
                }
            }

            // Only tags that map to a known content category open a page, and that page gets no
            // bundle.
            AlbumType.ALBUM_TYPE_CATEGORIES -> {
                val categoryName = getContentCategory(album.tag)?.name
                if (categoryName != null) {
                    fragment.showSecondaryPage(
                        "category:$categoryName"
                    )
                }
            }

            else -> {}
        }
    }

    override fun urlExpired(item: GalleryItem) {
        if (item is Album) {
            viewLifecycleOwner.lifecycleScope.launch {
                val position = albumAdapter.m(item)
                if (position < 0) {
                    return@launch
                }
                // The position is checked both before and after the suspending fetch, because the
                // list can change while it waits. If either check gives a negative position,
                // nothing is updated, and the write uses the position found after the fetch.
                val newAlbum = getNewAlbumOnUrlExpired(item) ?: return@launch
                val currentPosition = albumAdapter.m(item)
                if (currentPosition < 0) {
                    return@launch
                }
                albumAdapter.u(currentPosition, newAlbum)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, so expiry callbacks arrive only
        // while the fragment is started.
        UrlExpiryMonitor.register(this)
    }

    override fun onStop() {
        super.onStop()
        UrlExpiryMonitor.unregister(this)
    }
}
