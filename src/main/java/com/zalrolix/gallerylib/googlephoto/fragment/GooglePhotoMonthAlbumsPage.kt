/*
 * Hosts the year tabs of the Google Photos month-album view and creates one
 * GooglePhotoMonthAlbumsChildPage per year. Tabs come from a yearsTag string array argument when
 * it is present; otherwise they come from timestamps loaded on the IO dispatcher. Either way they
 * are sorted by ascending year. Each child receives its own year together with the full list of
 * tab years. The default tab uses the year argument, or the current calendar year when there are
 * no arguments.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContentTabFragment
import dg.TimelineRepository
import gh.Analytics
import hh.GalleryTags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import oe.TabAdapter
import oe.YearTab
import re.EventTracker
import re.GallerySource
import re.PageType
import java.util.Calendar

class GooglePhotoMonthAlbumsPage : BaseGalleryContentTabFragment<YearTab>(null) {

    override val source = GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS
    override fun getPageType() = PageType.PAGE_SECONDARY

    private val tabs = TabAdapter<YearTab>()
    override fun getTabAdapter(): TabAdapter<YearTab> = tabs

    override fun createTabFragment(tab: YearTab): Fragment {
        val fragment = GooglePhotoMonthAlbumsChildPage()
        val tabs = tabs.items.map { it.year }.toIntArray()
        fragment.arguments = Bundle().apply {
            putIntArray("years", tabs)
            putInt("year", tab.year)
        }
        return fragment
    }

    private var currentYear = Calendar.getInstance().get(Calendar.YEAR)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getInt("year")?.let {
            currentYear = it
        }
    }

    override suspend fun getTabList(): List<YearTab> {
        val tags = arguments?.getStringArray("yearsTag")
        val tabs = tags?.map {
            if (it.contains("-")) {
                // An entry such as 2023-Label becomes year 2023 with label Label; entries without
                // a dash are dropped.
                YearTab(it.substringBefore("-").toInt(), it.substringAfter("-"))
            } else {
                null
            }
        }?.filterNotNull() ?: run {
            val year = TimelineRepository.getInstance().let { repo ->
                withContext(Dispatchers.IO) {
                    repo.loadYearTimestamps()
                }
            }
            year.map {
                // The second value of each pair is a timestamp converted to its year, and the
                // first value becomes the tab label.
                YearTab(GalleryTags.getYearFromTimestamp(it.second.toLong()), it.first)
            }
        }
        return tabs.sortedWith(YearComparator())
    }

    override fun getDefaultTab(): YearTab {
        return YearTab(currentYear)
    }

    override fun onTabSelected(tab: YearTab, selected: Boolean) {
        super.onTabSelected(tab, selected)
        // The analytics event is sent only when a tab becomes selected, not when it is deselected.
        if (selected) {
            val item = EventTracker.eventPropertyValue(GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS)
            Analytics.trackYearTabSelected(tab.year, item)
        }
    }
}
