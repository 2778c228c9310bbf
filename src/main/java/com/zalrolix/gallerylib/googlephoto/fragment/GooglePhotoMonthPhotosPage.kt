/*
 * Builds the month tabs for a Google Photos year view and creates one child page per month from
 * each tab's year and month. Tabs come from the "monthsTag" string array in the arguments when it
 * is present. Otherwise they come from the repository's month list for the year field, loaded on
 * the IO dispatcher. onCreate replaces the calendar defaults of year and month with argument
 * values, so getTabList and defaultTab see those values once it has run.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalrolix.gallerylib.fragment.BaseGalleryContentTabFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.GallerySource
import model.PageType
import repository.GooglePhotoRepository
import tab.MonthTab
import tab.TabAdapter
import util.TimeUtils
import java.util.Calendar

class GooglePhotoMonthPhotosPage : BaseGalleryContentTabFragment<MonthTab>(null) {
    private var year = Calendar.getInstance().get(Calendar.YEAR)
    private var month = Calendar.getInstance().get(Calendar.MONTH)
    private val tabAdapter = TabAdapter<MonthTab>()
    private val gallerySource = GallerySource.GALLERY_SOURCE_GOOGLE_PHOTOS

    override fun createTabFragment(tab: MonthTab): Fragment {
        val bundle = Bundle()
        bundle.putInt("year", tab.year)
        bundle.putInt("month", tab.month)
        val fragment = GooglePhotoMonthPhotosChildPage()
        fragment.arguments = bundle
        return fragment
    }

    override fun getTabAdapter(): TabAdapter<MonthTab> {
        return tabAdapter
    }

    override fun getSourceType(): GallerySource {
        return gallerySource
    }

    override suspend fun getTabList(): List<MonthTab> {
        val tabsTag = arguments?.getStringArray("monthsTag")
        val tabs: List<MonthTab>
        if (tabsTag != null) {
            tabs = tabsTag.mapNotNull {
                // Each tag is read as "year/month-tag": "2023/5-beach" gives year 2023, month 5
                // and tag "beach". Only the first dash splits, so the tag keeps any later dashes.
                // Entries with no dash are dropped, and a non-numeric year or month throws
                // NumberFormatException.
                if (it.contains("-")) {
                    val date = it.substringBefore("-")
                    val tabYear = date.substringBefore("/")
                        .toInt()
                    val tabMonth = date
                        .substringAfter("/")
                        .toInt()
                    val tabTag = it.substringAfter("-")
                    MonthTab(tabYear, tabMonth, tabTag)
                } else {
                    null
                }
            }
        } else {
            val googlePhotoRepository = GooglePhotoRepository.getInstance()
            val data = withContext(Dispatchers.IO) {
                googlePhotoRepository.loadMonths(year)
            }
            // Every loaded entry becomes a tab in the page's year field, with its month computed
            // by TimeUtils from d and its tag taken from c.
            tabs = data.map { MonthTab(year, TimeUtils.getMonthFromTimestamp(it.d.toLong()), it.c) }
        }
        // The comparator looks at months only, and sortedWith is stable, so tabs with equal months
        // keep their input order whatever their year.
        return tabs.sortedWith(MonthComparator())
    }

    override val defaultTab: MonthTab
        get() = MonthTab(year, month)
    override val pageType: PageType
        get() = PageType.PAGE_SECONDARY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt falls back to the year already held in the field when the arguments have no
        // "year" key.
        arguments?.getInt("year", year)?.let { year = it }
        arguments?.getInt("month")?.let { month = it }
    }

    class MonthComparator : Comparator<MonthTab> {
        override fun compare(o1: MonthTab, o2: MonthTab): Int {
            return o1.month.compareTo(o2.month)
        }
    }
}
