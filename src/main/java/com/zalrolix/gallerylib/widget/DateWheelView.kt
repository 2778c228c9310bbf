/*
 * Builds a horizontal date picker from three looping WheelPickerView columns: month, day, and the
 * nine years baseYear - 8 through baseYear. When the month or year column stops scrolling,
 * refreshDays recomputes the month length and rebuilds the day column. The day column's listener
 * stores its label in selectedDay, and refreshDays reselects that day after a rebuild. The getters
 * turn column positions into a 0-based month, a year and a day, and getSelectedDateMillis joins
 * them at local midnight.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.gallerylib.util.TimeFormat
import java.util.Calendar

/**
 * 紧凑三列年月日选择器。
 * - 年月日三列，均可滑动选择。
 * - 年份范围为当前年份及之前 8 年。
 * - 月份或年份变化时天数自动刷新（如 2月29日 从闰 → 平）。
 * - 提供 onDateChanged 回调，每次任一列滑动停止后触发。
  */
class DateWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** 任意一列滑动停止后触发 */
    var onDateChanged: (() -> Unit)? = null

    private val monthWheel: WheelPickerView
    @JvmField val dayWheel: WheelPickerView
    private val yearWheel: WheelPickerView

    private val baseYear: Int
    private val yearList: List<Int>
    /**
     * Digits label of the last day chosen; it survives day-list rebuilds so refreshDays can
     * reselect it.
     */
    private var selectedDay: String
    /**
     * Stays 0 until refreshDays first runs, so the first call always fills the day column.
     */
    private var dayCount = 0

    init {
        val monthList = (0..11).map { TimeFormat.getMonthName(it, 32770) }
        baseYear = Calendar.getInstance().get(Calendar.YEAR)
        yearList = ((baseYear - 8)..baseYear).toList()

        orientation = HORIZONTAL
        // The weights 2.5 + 1.5 + 2 fill this sum of 6.
        weightSum = 6f

        monthWheel = WheelPickerView(context).apply {
            layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 2.5f)
            looping = true
        }
        dayWheel = WheelPickerView(context).apply {
            layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f)
            looping = true
        }
        yearWheel = WheelPickerView(context).apply {
            layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 2f)
            looping = true
        }

        // The US and CA order is month, day, year; otherwise it is day, month, year.
        if (Localize.isUS() || Localize.isCA()) {
            addView(monthWheel)
            addView(dayWheel)
            addView(yearWheel)
        } else {
            addView(dayWheel)
            addView(monthWheel)
            addView(yearWheel)
        }

        monthWheel.setItems(monthList.toMutableList())
        yearWheel.setItems(yearList.map { it.toString() }.toMutableList())

        monthWheel.setOnScrollIdleListener {
            refreshDays()
            onDateChanged?.invoke()
        }
        yearWheel.setOnScrollIdleListener {
            refreshDays()
            onDateChanged?.invoke()
        }
        dayWheel.setOnScrollIdleListener { item ->
            if (item != null) selectedDay = item
            onDateChanged?.invoke()
        }

        selectedDay = "1"
    }

    fun refreshDays() {
        val monthIdx = monthWheel.selectedPosition
        val yearIdx = yearWheel.selectedPosition
        val selYear = if (yearIdx in yearList.indices) yearList[yearIdx] else baseYear
        // The day is pinned to 1 so that a current date like the 31st can't roll a 30-day month
        // into the next one.
        val cal = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.YEAR, selYear)
            set(Calendar.MONTH, monthIdx)
        }
        val newCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        // When the length is unchanged, for example moving from one 31-day month to another, the
        // day column is left untouched.
        if (newCount == dayCount) return
        dayCount = newCount
        val days = (1..dayCount).map { it.toString() }.toMutableList()
        dayWheel.setItems(days)
        // For example, a remembered 31 becomes 30 in a 30-day month.
        val day = (selectedDay.toIntOrNull() ?: 1).coerceIn(1, dayCount)
        // Posted, so it runs after setItems returns.
        dayWheel.post { dayWheel.setSelectedByValue(day.toString()) }
    }

    fun getSelectedDateMillis(): Long {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, getSelectedYear())
            set(Calendar.MONTH, getSelectedMonth())
            set(Calendar.DAY_OF_MONTH, getSelectedDay())
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    fun getSelectedDay(): Int = selectedDay.toIntOrNull()
        ?: (dayWheel.selectedPosition + 1)

    /**
     * A 0-based index, as Calendar.MONTH expects.
     */
    fun getSelectedMonth(): Int = monthWheel.selectedPosition

    fun getSelectedYear(): Int {
        val idx = yearWheel.selectedPosition
        return if (idx in yearList.indices) yearList[idx] else baseYear
    }
}
