/*
 * Shows a scrollable list of months, each with a title and its own seven-column grid of days. For
 * each month it counts the blank cells needed to align day 1 under the locale's first weekday,
 * then adds one cell per day stamped at midnight. It then creates a fresh CalendarDateAdapter for
 * the month. The selection lambdas are read only during binding, so a month shows a new selection
 * only after it is bound again.
 */
package com.zalrolix.gallerylib.local.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.util.TimeFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Calendar.DATE
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.SECOND
import java.util.Calendar.YEAR

/**
 * Adapter to show month and dates properly
 */
internal class CalendarMonthAdapter(
    private val months: ArrayList<CalendarMonthItem>,
    private val earliestDate: Calendar,
    private val today: Calendar,
    private val selectedStartDate: () -> Long?,
    private val selectedEndDate: () -> Long?,
    private val onDateClick: (Long) -> Unit
) : RecyclerView.Adapter<CalendarMonthAdapter.MonthViewHolder>() {

    /**
     * Get the position of a month item that contains the date
     */
    fun indexOfMonth(year: Int, month: Int): Int =
        months.indexOfFirst { it.year == year && it.month == month }

    /**
     * Each month row inflates its own layout, which holds the title and the nested day grid.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.g_item_calendar_month, parent, false)
        return MonthViewHolder(view)
    }

    /**
     * A new date list and adapter are built on every bind, so the day cells always reflect the
     * latest selection at bind time.
     */
    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val monthItem = months[position]
        @Suppress("DEPRECATION")
        holder.apply {
            titleView.text = "${TimeFormat.getMonthName(
                monthItem.month,
                Calendar.LONG_STANDALONE)} ${monthItem.year}"

            // Month is the 0-based Calendar month, and the time of day is left at now until the
            // loop below resets it.
            val calendar = Calendar.getInstance().apply {
                set(YEAR, monthItem.year)
                set(MONTH, monthItem.month)
                set(DATE, CALENDAR_DEFAULT_COUNT)
            }
            val firstDayOfWeek = Calendar.getInstance(TimeFormat.getDateLocale2()).firstDayOfWeek
            // Example: a month starting on Wednesday (4) with Monday (2) as first weekday gives 2
            // blank cells. Sunday (1) with Monday first gives -1, which the modulo turns into 6.
            val firstDay = calendar[DAY_OF_WEEK] - firstDayOfWeek
            val startOffset = (firstDay + DAYS_OF_WEEK) % DAYS_OF_WEEK
            // Uses the month and year just set, so February and leap years get their real day
            // count.
            val daysInMonth = calendar.getActualMaximum(DAY_OF_MONTH)
            val dateItems = ArrayList<CalendarDateItem>()

            for (i in 0 until startOffset) {
                dateItems.add(CalendarDateItem(CalendarDateAdapter.DateViewHolder.DEFAULT_COUNT, -1, false))
            }
            // Each day is set to midnight so its timestamp is the start of that day, which is what
            // the date adapter compares against the selected values.
            for (day in CALENDAR_DEFAULT_COUNT..daysInMonth) {
                calendar[DATE] = day
                // Ensure calendar is set to the start of the day
                calendar[HOUR_OF_DAY] = RV_WIDTH_DIV_COUNT
                calendar[MINUTE] = RV_WIDTH_DIV_COUNT
                calendar[SECOND] = RV_WIDTH_DIV_COUNT
                calendar[MILLISECOND] = RV_WIDTH_DIV_COUNT
                val dateTimestamp = calendar.timeInMillis
                dateItems.add(CalendarDateItem(day, dateTimestamp, true))
            }

            // The selection lambdas are called once here, so this month keeps those values until
            // it is bound again.
            val dateAdapter = CalendarDateAdapter(
                dateItems,
                earliestDate,
                today,
                selectedStartDate(),
                selectedEndDate(),
                onDateClick
            )

            datesRecycler.apply {
                // Seven columns, so each row of cells is one week starting at the locale's first
                // weekday.
                layoutManager = GridLayoutManager(itemView.context, DAYS_OF_WEEK)
                adapter = dateAdapter
            }
        }
    }

    override fun getItemCount(): Int = months.size

    @Suppress("DefaultLocale")
    companion object {
        private const val DAYS_OF_WEEK = 7
        /**
         * Used as zero to clear hour, minute, second and millisecond.
         */
        private const val RV_WIDTH_DIV_COUNT = 0
        /**
         * Day 1, used both to find the month's first weekday and to start the day loop.
         */
        private const val CALENDAR_DEFAULT_COUNT = 1
    }

    internal class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_month_title)
        val datesRecycler: RecyclerView = itemView.findViewById(R.id.recycler_view_dates)
    }

}
