/*
 * Shows one year's Google Photos albums in a two-column grid inside a year tab, and opens a month
 * page when an album is tapped. loadData clears the adapter and starts loading with the year and
 * year list read from the fragment arguments, so the parent tab page must set both before the
 * fragment is created. A tap builds month tabs from the month-type albums now in the adapter and
 * hands them to the GooglePhotoFragment two levels up. While started, the page is registered with
 * EventRegistry and swaps in refreshed albums when cover URLs expire.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import androidx.core.os.bundleOf
import com.zalrolix.gallerylib.util.getMonthFromTag
import com.zalrolix.gallerylib.util.getYearFromTag
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.googlephoto.bean.Album
import com.zalrolix.gallerylib.googlephoto.bean.AlbumType
import fg.GooglePhotoUrlRefresher
import hh.GalleryTags
import kotlinx.coroutines.launch
import oe.MonthTab
import re.GalleryItem
import re.GallerySource
import re.PageType
import tg.EventRegistry
import xf.AlbumAdapter
import af.DateFormatter
import af.GalleryLoading
import s4.GalleryAdapterBase

class GooglePhotoMonthAlbumsChildPage : BaseGalleryContentPagingFragment<Album>(), EventRegistry.Listener {

    override val source = GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS
    override fun getPageType() = PageType.PAGE_SECONDARY
    override fun isPagingEnabled() = true

    private val adapter = AlbumAdapter()
    override fun getAdapter(): GalleryAdapterBase<Album, BaseViewHolder> = adapter
    override fun getTabBarHeight() = resources.getDimensionPixelSize(R.dimen.g_album_tab_bar_height)
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireContext(), 2)
    }

    override fun onStart() {
        super.onStart()
        EventRegistry.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventRegistry.unregister(this)
    }

    /**
     * Throws only when the arguments bundle is null; Bundle.getInt returns 0 for an absent key.
     */
    private fun requireYear(): Int =
        arguments?.getInt("year") ?: throw IllegalArgumentException("The year argument is required")

    private fun requireYears(): List<Int> =
        arguments?.getIntArray("years")?.toList() ?: throw IllegalArgumentException("The years argument is required")

    override fun loadData(value: Any?) {
        // The paging value is passed on as the optional year; the loading indicator is shown and
        // old items are cleared before the coroutine starts, and the coroutine is cancelled along
        // with the view.
        val year = value as Int?
        GalleryLoading.showLoading(this, true)
        adapter.clear()
        viewLifecycleOwner.lifecycleScope.launch {
            loadAlbumsInBackground(this@GooglePhotoMonthAlbumsChildPage, requireYear(), requireYears(), year)
        }
    }

    override fun onItemClick(item: Album, position: Int) {
        // Taps are ignored unless the grandparent fragment is a GooglePhotoFragment and the album
        // tag yields both a year and a month.
        val parentFragment = parentFragment?.parentFragment as? GooglePhotoFragment ?: return
        val year = getYearFromTag(item.tag) ?: return
        val month = getMonthFromTag(item.tag) ?: return

        val albums = adapter.data.filter { it.type == AlbumType.ALBUM_TYPE_MONTH }
        val tabs = albums.mapNotNull {
            val y = getYearFromTag(it.tag)
            val m = getMonthFromTag(it.tag)
            if (y != null && m != null) {
                MonthTab(y, m, DateFormatter.monthToString(m))
            } else {
                null
            }
        }
        val tag = "month:${year}-${month}"
        // Each tab is encoded as year/month-label, so year 2023, month 5 becomes 2023/5- followed
        // by the formatted month text.
        val argument = bundleOf("monthsTag" to tabs.map { "${it.year}/${it.month}-${it.label}" }.toTypedArray())
        parentFragment.showSecondaryPage(tag, argument)
    }

    /**
     * 封面过期
     */
    override fun onUrlExpired(item: GalleryItem) {
        if (item is Album) {
            viewLifecycleOwner.lifecycleScope.launch {
                val index = adapter.indexOf(item)
                if (index < 0) return@launch
                val newItem = GooglePhotoUrlRefresher.getNewAlbumOnUrlExpired(item) ?: return@launch
                // The index is looked up again after the suspending refresh, since the list may
                // have changed or the album may have been removed in the meantime.
                val currentIndex = adapter.indexOf(item)
                if (currentIndex < 0) return@launch
                adapter.replace(currentIndex, newItem)
            }
        }
    }
}
