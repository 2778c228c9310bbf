/*
 * Lets the user pick a day range on a month-by-month calendar and hands it to a
 * LocalPhotosLibraryPage and to the fragment result listener. onCreate reads the preset range and
 * earliest day from arguments and trims each to local midnight, and onViewCreated builds the month
 * list, links CalendarMonthAdapter to the selection through lambdas and scrolls to the preset or
 * current month. Taps go through onDateClicked, and confirmSelection turns the range into a
 * filter, reloads the page, posts the result and pops the back stack.
 */
package com.zalrolix.gallerylib.local.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.local.adapter.CalendarMonthAdapter
import com.zalrolix.gallerylib.local.adapter.CalendarMonthItem
import com.zalrolix.gallerylib.local.adapter.DateRangeFilterSelection
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.utils.ClarityUtil
import java.util.Calendar

/**
 * Full-screen calendar date picker fragment.
 * Shows a scrollable month-by-month calendar from the earliest date (five years back by default) to today.
 * Results are sent back via FragmentResult API with key [RESULT_KEY].
 */
class SelectDateFragment : Fragment() {

    /**
     * Preset range from arguments, normalised to local midnight; null when the argument was
     * missing or -1.
     */
    private var startDate: Long? = null
    private var endDate: Long? = null

    private lateinit var btnSelectDates: Button

    private lateinit var recyclerView: RecyclerView

    private lateinit var btnReset: Button

    /**
     * The range the calendar shows and confirmSelection sends; null until a preset is applied or a
     * day is tapped, and equal when one day is picked.
     */
    @JvmField internal var selectedStart: Long? = null

    @JvmField internal var selectedEnd: Long? = null

    private lateinit var earliestDate: Calendar

    internal val today: Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private val source = SOURCE.GALLERY_SOURCE_LOCAL

    internal lateinit var calendarAdapter: CalendarMonthAdapter

    var libraryPage: LocalPhotosLibraryPage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // earliestDate is only assigned inside this block, so the fragment needs arguments before
        // onViewCreated reads it; each key uses -1 to mean absent.
        arguments?.let {
            startDate = it.getLong("start_date", -1L).takeIf { ts -> ts != -1L }
            endDate = it.getLong("end_date", -1L).takeIf { ts -> ts != -1L }
            earliestDate = getAllTimeEarliestDate(it.getLong("earliest_ate", -1L).takeIf { ts -> ts != -1L })
            startDate = getLocalDate(startDate)
            endDate = getLocalDate(endDate)
        }
    }

    // Start of the given day, or five years back from now when no date is given
    private fun getAllTimeEarliestDate(earliestMillis: Long?): Calendar =
        if (earliestMillis != null) {
            Calendar.getInstance().apply {
                timeInMillis = earliestMillis
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
        } else {
            Calendar.getInstance().apply {
                add(Calendar.YEAR, -5)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
        }

    // Start of the day containing the given time
    private fun getLocalDate(millis: Long?): Long? = millis?.let {
        Calendar.getInstance().apply {
            timeInMillis = it
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.g_layout_select_date_fragment, container, false)


    override fun onResume() {
        super.onResume()
        // Notify activity UI to switch to secondary page behavior
        requireActivity().setTitle("Custom Date Range")
        GalleryPageManager.pageTypeChanged(
            source,
            Page.PAGE_SECONDARY,
            "Custom Date Range"
        )
        GalleryPageManager.pageDataChanged(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_view_calendar)

        btnReset = view.findViewById(R.id.btn_reset)
        btnReset.paintFlags = btnReset.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        btnSelectDates = view.findViewById(R.id.btn_select_dates)

        // Build list of months from earliest date to today
        val months = arrayListOf<CalendarMonthItem>()
        val cursor = Calendar.getInstance().apply { timeInMillis = earliestDate.getTimeInMillis() }
        val endCal = Calendar.getInstance().apply { timeInMillis = today.timeInMillis }

        // Loops while the cursor is before today or in today's month, so the current month is
        // always included. Example: earliest on day 20, today on day 10 two months later: the
        // first two months pass before(), the third is after today but shares its month and is
        // added, and the fourth ends the loop with three items.
        while (cursor.before(endCal) ||
            (cursor[Calendar.YEAR] == endCal[Calendar.YEAR] &&
                    cursor[Calendar.MONTH] == endCal[Calendar.MONTH])
        ) {
            months.add(
                CalendarMonthItem(
                    year = cursor[Calendar.YEAR],
                    month = cursor[Calendar.MONTH],
                )
            )
            cursor.add(Calendar.MONTH, 1)
        }

        // The range is passed as lambdas so the adapter reads the current values at each bind
        // instead of a copy taken now.
        calendarAdapter = CalendarMonthAdapter(
            months = months,
            earliestDate = earliestDate,
            today = today,
            selectedStartDate = { selectedStart },
            selectedEndDate = { selectedEnd },
            onDateClick = ::onDateClicked,
        )

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = calendarAdapter
        ClarityUtil.unMaskViewClarity(recyclerView)

        // Jump to the preset start date's month, or the current month
        val jumpCal = if (startDate != null && endDate != null) {
            Calendar.getInstance().apply {
                timeInMillis = startDate!!
            }
        } else {
            (today.clone() as Calendar)
        }
        val targetIndex = calendarAdapter.indexOfMonth(
            jumpCal[Calendar.YEAR],
            jumpCal[Calendar.MONTH],
        )
        if (targetIndex >= 0) {
            // Posted so the scroll runs after the RecyclerView has been laid out; a negative index
            // means the month is not in the list and no scroll is made.
            recyclerView.post {
                (recyclerView.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(targetIndex, 0)
            }
        }
        // Scrolls back to today's month; the selected range is left unchanged.
        btnReset.setOnClickListener {
            recyclerView.scrollToPosition(0)
            (recyclerView.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(calendarAdapter.indexOfMonth(today[Calendar.YEAR], today[Calendar.MONTH]), 0)
        }

        btnSelectDates.setOnClickListener { confirmSelection() }


        // Copied after the adapter is built, which still shows the preset because the adapter
        // reads these fields through its lambdas when binding.
        if (startDate != null && endDate != null) {
            selectedStart = startDate
            selectedEnd = endDate
        }
    }

    fun confirmSelection() {
        libraryPage?.let { page ->
            val start = selectedStart
            val end = selectedEnd
            // A null or negative start clears the filter, and a null end reuses the start, so a
            // lone start at midnight M gives M to M plus 86400000 ms.
            page.dateRangeSelection = if (start != null && start >= 0L) {
                // The range ends after the last selected day
                DateRangeFilterSelection.DateRange(start, (end ?: start) + 86400000L)
            } else {
                DateRangeFilterSelection.None
            }
            // Without a libraryPage only the result bundle is sent.
            page.loadContent(null)
            GalleryClickManager.selectedPosition = -1
        }

        // Unset bounds are sent as -1, the same sentinel onCreate reads.
        setFragmentResult(
            RESULT_KEY,
            bundleOf(
                KEY_START_DATE to (selectedStart ?: -1L),
                KEY_END_DATE to (selectedEnd ?: -1L),
            )
        )
        parentFragmentManager.popBackStack()
    }

    /**
     * Example: with start and end both on day 5, tapping day 10 sets the end to day 10, tapping
     * day 2 moves the start to day 2, and tapping day 5 leaves both on day 5; once start and end
     * differ, any tap resets both to the tapped day.
     */
    private fun onDateClicked(clickedMillis: Long) {
        val start = selectedStart

        when {
            // No start yet — set anchor
            start == null -> {
                selectedStart = clickedMillis
                selectedEnd = clickedMillis
            }
            selectedEnd == selectedStart -> {
                if (clickedMillis < start) {
                    selectedStart = clickedMillis
                } else {
                    selectedEnd = clickedMillis
                }
            }
            // Both set or range already picked — reset anchor
            else -> {
                selectedStart = clickedMillis
                selectedEnd = clickedMillis
            }
        }
        // Every month is rebound because a range change can touch days across many months.
        calendarAdapter.notifyDataSetChanged()
    }

    /**
     * KEY_START_DATE and KEY_END_DATE use the same strings as the argument keys read in onCreate.
     */
    companion object {
        const val RESULT_KEY = "select_date_result"
        const val KEY_START_DATE = "start_date"
        const val KEY_END_DATE = "end_date"
    }
}
