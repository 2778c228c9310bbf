/*
 * Handles two clicks in the date filter sheet, with the mode fixed by which public constructor
 * builds the listener. In mode 0 it writes the wheel's date into the start or end bound of the
 * sheet, as a shared BooleanRef directs, and swaps the bounds so start never exceeds end. It then
 * refreshes the labels, redraws the calendar list, scrolls to a month and switches panels through
 * DateFilterBottomSheet's helpers. In mode 1 it selects tab 2, applies a default range, recolors
 * the tabs and updates the labels. Slots typed Any hold different objects per mode and are cast
 * back in onClick.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.gallerylib.local.adapter.CalendarMonthAdapter
import com.zalrolix.gallerylib.widget.DateWheelView
import java.util.Calendar
import kotlin.jvm.internal.Ref

// Mode 0 confirms the date picked on the wheel; mode 1 selects the custom range tab.
class DateRangeClickListener private constructor(
    private val mode: Int,
    private val sheet: DateFilterBottomSheet,
    private val recyclerView: RecyclerView,
    private val startDateView: TextView,
    private val endDateView: TextView,
    private val dateWheel: Any,
    private val firstButton: View,
    private val secondButton: View,
    private val thirdButton: View,
    private val isStartSelection: Any,
    private val container: ViewGroup,
    private val fourthView: View,
    private val fifthView: View
) : View.OnClickListener {
    /**
     * Builds the mode 0 listener. isStartSelection is a shared flag that is read at click time, so
     * it chooses the bound being edited when the click happens, not when the listener is made.
     */
    constructor(
        dateWheel: DateWheelView,
        isStartSelection: Ref.BooleanRef,
        sheet: DateFilterBottomSheet,
        recyclerView: RecyclerView,
        startDateView: TextView,
        endDateView: TextView,
        firstButton: View,
        container: ViewGroup,
        secondButton: View,
        thirdButton: View,
        fourthView: View,
        fifthView: View
    ) : this(
        0,
        sheet,
        recyclerView,
        startDateView,
        endDateView,
        dateWheel,
        firstButton,
        secondButton,
        thirdButton,
        isStartSelection,
        container,
        fourthView,
        fifthView
    )

    /**
     * Builds the mode 1 listener. Here the dateWheel and isStartSelection slots hold the start and
     * end labels, and fourthView and fifthView hold the range label and confirm button, all cast
     * back in onClick.
     */
    constructor(
        sheet: DateFilterBottomSheet,
        recyclerView: RecyclerView,
        startDateView: TextView,
        endDateView: TextView,
        dateWheel: TextView,
        firstButton: View,
        secondButton: View,
        thirdButton: View,
        isStartSelection: TextView,
        container: ViewGroup,
        fourthView: TextView,
        fifthView: TextView
    ) : this(
        1,
        sheet,
        recyclerView,
        startDateView,
        endDateView,
        dateWheel,
        firstButton,
        secondButton,
        thirdButton,
        isStartSelection,
        container,
        fourthView,
        fifthView
    )

    override fun onClick(view: View) {
        if (mode == 0) {
            val selectedDateMillis = (dateWheel as DateWheelView).getSelectedDateMillis()
            val isSelectingStart = (isStartSelection as Ref.BooleanRef).element
            if (isSelectingStart) {
                sheet.startDate = selectedDateMillis
                sheet.customStart = selectedDateMillis
                val currentEndDate = sheet.endDate
                // Keep the range ordered: swap the bounds when the start passes the end.
                if (currentEndDate != null && selectedDateMillis > currentEndDate) {
                    // previousStartDate holds the date just picked. For example, with end 100 and
                    // start 200 picked, startDate becomes 100 and endDate 200, and both custom
                    // values follow.
                    val previousStartDate = sheet.startDate
                    sheet.startDate = sheet.endDate
                    sheet.endDate = previousStartDate
                    sheet.customStart = sheet.startDate!!
                    sheet.customEnd = sheet.endDate!!
                }
            } else {
                sheet.endDate = selectedDateMillis
                sheet.customEnd = selectedDateMillis
                val currentStartDate = sheet.startDate
                // Applies the same swap to the end bound: with start 300, picking end 200 leaves
                // start 200 and end 300.
                if (currentStartDate != null && currentStartDate > sheet.endDate!!) {
                    val previousStartDate = sheet.startDate
                    sheet.startDate = sheet.endDate
                    sheet.endDate = previousStartDate
                    sheet.customStart = sheet.startDate!!
                    sheet.customEnd = sheet.endDate!!
                }
            }

            DateFilterBottomSheet.updateRangeLabels(startDateView, sheet, endDateView)
            recyclerView.adapter?.notifyDataSetChanged()
            // Scrolls to the month of the bound the flag names. The flag is read after any swap
            // above, so this month can differ from the date just picked.
            DateFilterBottomSheet.scrollToSelectedMonth(
                recyclerView = recyclerView,
                adapter = recyclerView.adapter as? CalendarMonthAdapter,
                targetDateMillis = if (isStartSelection.element) sheet.startDate else sheet.endDate,
                calendar = Calendar.getInstance()
            )
            DateFilterBottomSheet.switchToPanel(
                firstButton,
                container,
                recyclerView,
                secondButton,
                thirdButton,
                fourthView,
                fifthView
            )
            return
        }

        val startLabel = dateWheel as TextView
        val endLabel = isStartSelection as TextView
        val rangeLabel = fourthView as TextView
        val confirmButton = fifthView as TextView
        sheet.selectedTab = 2
        // applyDefaultRange runs after selectedTab is set to 2, and its result decides whether the
        // calendar list is rebuilt at the end.
        val shouldRefresh = sheet.applyDefaultRange()
        DateFilterBottomSheet.updateTabColors(
            sheet,
            startDateView,
            endDateView,
            startLabel,
            firstButton,
            secondButton,
            thirdButton
        )
        DateFilterBottomSheet.updateSelectedLabel(sheet, endLabel, container, rangeLabel, confirmButton)
        if (shouldRefresh) {
            sheet.refreshCalendar(recyclerView)
        }
    }
}
