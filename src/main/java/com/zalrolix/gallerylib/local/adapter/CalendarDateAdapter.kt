/*
 * Binds the day cells of one calendar month and decides each cell's text colour, background,
 * opacity and clickability. The month adapter builds one instance per month, giving it the cells
 * and the selection as fixed values. Padding cells are marked by a date of -1. Real cells are
 * styled by a fixed order of checks: other month, future, selected endpoint, inside the range,
 * then plain. Whether a day is enabled is computed separately and shown through alpha and the
 * click guard.
 */
package com.zalrolix.gallerylib.local.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import java.util.Calendar
import java.util.Calendar.DATE
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.MONTH
import java.util.Calendar.SATURDAY
import java.util.Calendar.SUNDAY
import java.util.Calendar.YEAR

internal class CalendarDateAdapter(
    private val dates: ArrayList<CalendarDateItem>,
    private val earliestDate: Calendar,
    private val today: Calendar,
    private val selectedStartDate: Long?,
    private val selectedEndDate: Long?,
    @JvmField val onDateClick: (date: Long) -> Unit
) : RecyclerView.Adapter<CalendarDateAdapter.DateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.g_item_calendar_date, parent, false)
        return DateViewHolder(view)
    }

    override fun onBindViewHolder(holder: DateViewHolder, position: Int) {
        val dateItem = dates[position]
        val tvDate = holder.dateText
        val viewBackground = holder.backgroundView
        val dateTimestamp: Long = dateItem.date
        val isCurrentMonth = dateItem.isCurrentMonth
        // Padding cells return early after undoing every setting a recycled real cell may have
        // left, including its click listener.
        if (dateTimestamp == -1L) {
            tvDate.text = ""
            viewBackground.setBackgroundColor(Color.TRANSPARENT)
            holder.itemView.isEnabled = false
            holder.itemView.alpha = 1f
            holder.itemView.setOnClickListener(null)
            return
        }
        val dateCalendar = Calendar.getInstance().apply { timeInMillis = dateTimestamp }
        // before and after compare exact instants, so the time of day held in earliestDate and
        // today decides the edge days.
        val beforeEarliest = dateCalendar.before(earliestDate)
        val afterToday = dateCalendar.after(today)
        // Today is matched by year, month and day fields rather than by instant, so any time on
        // the same day counts.
        val isToday = dateCalendar[YEAR] == today[YEAR] && dateCalendar[MONTH] == today[MONTH] && dateCalendar[DATE] == today[DATE]
        // Days before earliestDate are still coloured normally and are only dimmed and blocked
        // through this flag.
        val isEnabled = !beforeEarliest && !afterToday && isCurrentMonth
        // && binds tighter than ||, so this is true when the cell equals either the start or the
        // end.
        val isSelectedStartOrEnd = selectedStartDate != null && dateTimestamp == selectedStartDate ||
                selectedEndDate != null && dateTimestamp == selectedEndDate
        // The range is inclusive but excludes the endpoints, and it is empty when the start is
        // after the end.
        val isInRange = selectedStartDate != null && selectedEndDate != null &&
                dateTimestamp in selectedStartDate..selectedEndDate && !isSelectedStartOrEnd
        tvDate.text = dateItem.dayOfMonth.toString()
        if (!isCurrentMonth) {
            tvDate.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.g_color_date_unable_text
                )
            )
            viewBackground.setBackgroundColor(Color.TRANSPARENT)
        } else if (afterToday) {
            tvDate.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.g_color_date_unable_text
                )
            )
            viewBackground.setBackgroundColor(Color.TRANSPARENT)
        } else if (isSelectedStartOrEnd) {
            tvDate.setTextColor(Color.WHITE)
            when {
                // Start drawable only when the cell is the start and an end exists that is a
                // different day.
                selectedStartDate != null && dateTimestamp == selectedStartDate && (selectedEndDate == null || dateTimestamp != selectedEndDate) && selectedEndDate != null -> {
                    viewBackground.setBackgroundResource(R.drawable.g_bg_data_selected_start)
                }
                // Reached by the end cell, or by the start cell when no end is chosen yet, which
                // then gets the end drawable.
                selectedStartDate == null || dateTimestamp != selectedStartDate -> {
                    viewBackground.setBackgroundResource(R.drawable.g_bg_data_selected_end)
                }
                else -> viewBackground.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.g_color_Accent))
            }
            // Resets alpha because a recycled holder may still have the in-range 0.3 value.
            viewBackground.alpha = 1f
        } else if (isInRange) {
            tvDate.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.g_color_date_in_range_text
                )
            )
            viewBackground.setBackgroundColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.g_color_Accent
                )
            )
            // The accent fill is dimmed so the days between start and end read as a light band.
            viewBackground.alpha = 0.3f
        } else {
            tvDate.setTextColor(
                when {
                    isToday -> Color.RED
                    // Weekends get their own colour, but today in red takes precedence.
                    dateCalendar[DAY_OF_WEEK] == SUNDAY || dateCalendar[DAY_OF_WEEK] == SATURDAY -> ContextCompat.getColor(holder.itemView.context, R.color.g_color_date_weekend_text)
                    else -> ContextCompat.getColor(holder.itemView.context, R.color.g_color_date_default_text)
                }
            )
            viewBackground.setBackgroundColor(Color.TRANSPARENT)
        }
        holder.itemView.isEnabled = isEnabled
        // Disabled cells are drawn at half opacity whatever colour the branches above chose.
        holder.itemView.alpha = if (isEnabled) 1f else 0.5f
        // A listener is attached to every real cell, but it forwards the timestamp only when the
        // cell is enabled.
        holder.itemView.setOnClickListener {
            if (isEnabled) {
                onDateClick(dateTimestamp)
            }
        }
    }

    override fun getItemCount(): Int = dates.size


    @Suppress("DefaultLocale")
    internal class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateText: TextView = itemView.findViewById(R.id.tv_date)
        val backgroundView: View = itemView.findViewById(R.id.view_background)


        companion object{
            // Day number used for padding cells, which onBindViewHolder never prints because their
            // date is -1.
            const val DEFAULT_COUNT = 0
        }

    }
}
