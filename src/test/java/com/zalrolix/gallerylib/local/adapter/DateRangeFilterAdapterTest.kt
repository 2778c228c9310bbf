/*
 * Checks the year chip when a year alone is selected. Each row is created and bound by hand
 * against a plain RecyclerView parent, in the order a list would show them. Clicks on the year
 * chip are caught by the second of the adapter's three callbacks.
 */
package com.zalrolix.gallerylib.local.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The library page's date filter chips (LocalPhotosLibraryPage.onHeaderViewCreated): the date range, the year, the months. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DateRangeFilterAdapterTest {

    @Test
    fun aYearChosenAloneShowsItsClearIconAndATapOnItClearsTheYear() {
        val context = RuntimeEnvironment.getApplication()
        val yearClicks = mutableListOf<Int?>()
        // Only the year callback records anything, so the test sees exactly the values a year tap
        // reports.
        val adapter = DateRangeFilterAdapter({}, { yearClicks += it }, { _, _ -> })
        adapter.selection = DateRangeFilterSelection.YearOnly(2021)
        // List order fixes the positions, so the year chip sits at position 1.
        adapter.submitList(listOf(DateRangeFilterItem.DateRange, DateRangeFilterItem.Year(2021), DateRangeFilterItem.Month(2021, "Mar" to 5L)))
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // No layout pass runs, so every position is created and bound directly with its own view
        // type.
        val rows = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }
        }

        val year = rows[1] as YearViewHolder
        assertEquals(context.getString(R.string.g_date_range_filter_year_format, 2021), year.yearLabel.text.toString())
        // The Robolectric shadow records which resource the drawable came from, so the clear icon
        // replaces the chevron for the selected year.
        assertEquals(R.drawable.g_icon_clear, shadowOf(year.yearChevron.drawable).createdFromResId)
        year.itemView.performClick()
        // Tapping the selected year reports null, which clears it, rather than reporting 2021
        // again.
        assertEquals(listOf<Int?>(null), yearClicks)
    }
}
