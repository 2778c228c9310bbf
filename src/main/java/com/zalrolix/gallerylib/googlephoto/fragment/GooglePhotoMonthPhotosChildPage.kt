/*
 * Shows the Google Photos of one year and month in a four-column grid grouped under headers. Each
 * header spans a full row and has a select-all control that toggles its group. The year and month
 * come from the fragment arguments and drive both loading and the page title. loadData clears the
 * adapter and launches loading on the view lifecycle scope. Photo taps reach the base class after
 * optional analytics, and while started the page listens on EventRegistry for expired photo URLs,
 * replacing each stale item with a refreshed one.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import af.DateFormatter
import com.zalrolix.gallerylib.util.getMonthFromTag
import com.zalrolix.gallerylib.util.getYearFromTag
import af.GalleryLoading
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.BaseGalleryContentPagingFragment
import com.zalrolix.gallerylib.googlephoto.bean.GooglePhotoBean
import fg.GooglePhotoUrlRefresher
import gh.Analytics
import hh.GalleryTags
import kotlinx.coroutines.launch
import re.GalleryItem
import re.GallerySource
import re.GroupHeader
import re.PageType
import qe.PlaceholderItem
import s4.GalleryAdapterBase
import tg.EventRegistry
import ue.PhotoGridAdapter

class GooglePhotoMonthPhotosChildPage : BaseGalleryContentPagingFragment<GalleryItem>(), EventRegistry.Listener {

    override val source: GallerySource = GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS
    override fun getPageType() = PageType.PAGE_SECONDARY
    override fun isGroupingEnabled() = true
    /**
     * An item belongs to a header when the year and month parsed from both tags match; two
     * unparseable tags compare equal as null.
     */
    override fun isSameGroup(group: GroupHeader, bean: GalleryItem) =
        getYearFromTag(group.tag) == getYearFromTag(bean.tag) &&
            getMonthFromTag(group.tag) == getMonthFromTag(bean.tag)

    private val adapter = PhotoGridAdapter(2)

    override fun getAdapter(): GalleryAdapterBase<GalleryItem, BaseViewHolder> = adapter
    override fun init() {
        super.init()
        adapter.addChildClickViewIds(R.id.tv_select_all)
        // The listener casts its argument to GroupHeader, so it must only be invoked with header
        // items.
        adapter.selectAllListener = {
            toggleGroupSelection(it as GroupHeader)
        }
    }

    override fun getTabBarHeight() = resources.getDimensionPixelSize(R.dimen.g_album_tab_bar_height)

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireContext(), 4).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Headers take all four spans, so each group starts on a new row, while each
                    // photo takes one span.
                    return if (adapter.getItem(position) is GroupHeader) {
                        spanCount
                    } else {
                        1
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventRegistry.register(this)
    }

    override fun onStop() {
        super.onStop()
        EventRegistry.unregister(this)
    }

    private fun requireMonth(): Int =
        arguments?.getInt("month") ?: throw IllegalArgumentException("The months argument is required")

    private fun requireYear(): Int =
        arguments?.getInt("year") ?: throw IllegalArgumentException("The year argument is required")

    override fun loadData(value: Any?) {
        // The loading indicator appears only when the value is null, but the adapter is cleared in
        // every case.
        val month = value as String?
        if (month == null) {
            GalleryLoading.showLoading(this, true)
        }
        adapter.clear()
        viewLifecycleOwner.lifecycleScope.launch {
            loadPhotosInBackground(this@GooglePhotoMonthPhotosChildPage, requireYear(), requireMonth(), month)
        }
    }

    override fun getTitle(item: GalleryItem): String {
        // The item is not used, so every title is the month name from the arguments followed by
        // the year, such as the name of month 5 followed by 2023.
        val month = DateFormatter.monthToString(requireMonth())
        return "$month ${requireYear()}"
    }

    override fun onItemClick(item: GalleryItem, position: Int) {
        if (item is GroupHeader || item is PlaceholderItem) return
        if (item !is GooglePhotoBean) {
            super.onItemClick(item, position)
            return
        }

        val metadata = item.mediaMetadata?.photo?.printMetadata
        // The event is sent only when print metadata exists and marks the photo as high quality;
        // the click is passed on either way.
        if (metadata?.isHighQuality == true) {
            Analytics.sendAmplitudeEvent("PhotoSelection.HighQualityPhotos.Tapped")
        }
        super.onItemClick(item, position)
    }

    /**
     * 图片过期
     */
    override fun onUrlExpired(item: GalleryItem) {
        if (item is GooglePhotoBean) {
            viewLifecycleOwner.lifecycleScope.launch {
                val index = adapter.indexOf(item)
                if (index < 0) return@launch
                val newPhoto = GooglePhotoUrlRefresher.getNewPhotoOnUrlExpired(item) ?: return@launch
                // The index is looked up again after the suspending refresh, because the photo may
                // have moved or been removed in the meantime.
                val currentIndex = adapter.indexOf(item)
                if (currentIndex < 0) return@launch

                adapter.replace(currentIndex, newPhoto)
            }
        }
    }
}
