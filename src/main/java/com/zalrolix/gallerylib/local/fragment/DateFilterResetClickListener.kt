/*
 * Resets the date filter sheet to the current year and month and rebuilds its pickers on click.
 * The click first switches the visible panel. It then clears the start, end and custom range on
 * the sheet. Only after that does it call the sheet's static setup helpers, which all receive the
 * sheet and so see the reset values. The default range is reapplied and the calendar redrawn only
 * when the sheet's selected tab is 2. The selected label is refreshed last.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar

/**
 * 重置筛选条件为当前年月，并刷新各选择面板。
 */
class DateFilterResetClickListener(
    private val sheet: DateFilterBottomSheet,
    private val yearText: TextView,
    private val standardList: RecyclerView,
    private val bestOfYearHeader: View,
    private val yearGrid: ViewGroup,
    private val startDateLabel: View,
    private val endDateContainer: View,
    private val bestOfYearContainer: View,
    private val customClear: View,
    private val endDateList: RecyclerView,
    private val endDateLabel: TextView,
    private val bestOfYearLabel: ViewGroup,
    private val bestOfYearGrid: TextView,
    private val rangeEndText: TextView,
    private val rangeTabLabel: RecyclerView
) : View.OnClickListener {
    override fun onClick(v: View) {
        DateFilterBottomSheet.switchToPanel(
            bestOfYearHeader,
            yearGrid,
            standardList,
            startDateLabel,
            endDateContainer,
            bestOfYearContainer,
            customClear
        )
        // Calendar.MONTH is zero-based, so a reset in March stores selectedMonth = 2, while
        // selectedYear holds the full year number.
        val cal = Calendar.getInstance()
        sheet.selectedYear = cal.get(Calendar.YEAR)
        sheet.selectedMonth = cal.get(Calendar.MONTH)
        sheet.startDate = null
        sheet.endDate = null
        // -1L marks the custom start and end as unset, alongside the null start and end dates.
        sheet.customStart = -1L
        sheet.customEnd = -1L
        yearText.setText(sheet.selectedYear.toString())
        DateFilterBottomSheet.setupMonthGrid(
            bestOfYearLabel,
            yearText,
            endDateLabel,
            bestOfYearGrid,
            rangeEndText,
            endDateList,
            sheet
        )
        DateFilterBottomSheet.setupYearGrid(
            bestOfYearLabel,
            yearText,
            endDateLabel,
            bestOfYearGrid,
            rangeEndText,
            rangeTabLabel,
            sheet
        )
        DateFilterBottomSheet.setupCalendar(
            sheet,
            standardList,
            bestOfYearGrid,
            rangeEndText
        )
        // The default range is applied before updateRangeLabels runs, so the labels read the range
        // that was just set.
        if (sheet.selectedTab == 2) sheet.applyDefaultRange()
        DateFilterBottomSheet.updateRangeLabels(
            bestOfYearGrid,
            sheet,
            rangeEndText
        )
        if (sheet.selectedTab == 2) sheet.refreshCalendar(standardList)
        DateFilterBottomSheet.updateSelectedLabel(
            sheet,
            endDateLabel,
            bestOfYearLabel,
            bestOfYearGrid,
            rangeEndText
        )
    }
}
