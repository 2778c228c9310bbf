/*
 * A three-column year, month and day picker that only offers dates from the start date's month
 * through the month months-1 later. The constructor builds the year list once, builds the first
 * month and day lists, and, given a selectedDate string, moves the pickers to that date.
 * updateMonthPicker and updateDayPicker rebuild their lists from the pickers' current values, and
 * both rely on buildPickerValues. getCurrentDate formats the chosen day with the same
 * CalendarHolidayData formatter that parses selectedDate, so both strings share one format.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.NumberPicker
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.COUNTRY
import com.zalrolix.calendar.databinding.CalEventsDatePickerBinding
import com.zalrolix.calendar.mode.CALStartDate
import com.zalrolix.calendar.mode.CalendarHolidayData
import com.zalrolix.fpie.R
import java.util.Calendar

class CALEventsDatePicker(
    context: Context, startDate: CALStartDate,
    months: Int, selectedDate: String?
) : FrameLayout(context) {

    var startDate: CALStartDate = startDate
    /**
     * Last allowed month: the start date plus months-1 months. buildPickerValues stops month lists
     * here.
     */
    private val endDate: Calendar

    private val binding: CalEventsDatePickerBinding

    init {
        binding = CalEventsDatePickerBinding.inflate(LayoutInflater.from(context), this, true)

        // Outside the US the second column is moved to the front and the first two labels are set
        // to day and month, which gives a day-first order.
        if (AppInfo.getCountry()!== COUNTRY.COUNTRY_US) {
            val contentLayout = binding.llContent
            val dayView = contentLayout.getChildAt(1)
            contentLayout.removeView(dayView)
            contentLayout.addView(dayView, 0)

            binding.tvText1.text = context.getString(R.string.cal_TXT_DAY)
            binding.tvText2.text = context.getString(R.string.cal_TXT_MONTH_LOWER)
        }

        // ViewGroups skip their own drawing by default, and this turns it back on.
        setWillNotDraw(false)

        val startCalendar = this.startDate.toCalendar()
        endDate = this.startDate.toCalendar()
        // For example, months = 12 ends eleven months after the start month, so any start month
        // after January spans two years and the year list below gets two entries.
        endDate.add(Calendar.MONTH, months - 1)

        val displayedYears = ArrayList<String>()
        var year = startCalendar[Calendar.YEAR]
        val endYear = endDate[Calendar.YEAR]
        while (year <= endYear) {
            displayedYears.add(year.toString())
            year++
        }

        val yearPicker = binding.npYear
        yearPicker.displayedValues = displayedYears.toTypedArray<String>()
        yearPicker.minValue = 0
        yearPicker.maxValue = displayedYears.size - 1
        yearPicker.setOnValueChangedListener(
            DatePickerValueListener(
                this,
                displayedYears,
                yearPicker
            )
        )

        val displayedMonth = ArrayList<String>()
        // startDate.month is 0-based. The first list runs from the start month to
        // min(start+months-1, 12), e.g. 07..12. updateMonthPicker rebuilds it for each year.
        val start = this.startDate.month + 1
        val end = (start + months - 1).coerceAtMost(12)
        for (i in start..end) {
            val format = String.format("%02d", i)
            displayedMonth.add(format)
        }
        val monthPicker = binding.npMonth
        monthPicker.displayedValues = displayedMonth.toTypedArray<String>()
        monthPicker.minValue = 0
        monthPicker.maxValue = displayedMonth.size - 1
        // Wrapping is off, so the wheel does not jump from the last allowed month back to the
        // first.
        monthPicker.wrapSelectorWheel = false
        binding.npMonth.setOnValueChangedListener(EventsDatePickerValueListener(this))

        // The first day list holds every day of the start month, from 01 to its last day.
        val displayedDay = buildPickerValues(startCalendar, Calendar.DAY_OF_MONTH)
        val dayPicker = binding.npDay
        dayPicker.displayedValues = displayedDay
        dayPicker.minValue = 0
        dayPicker.maxValue = dayPicker.displayedValues.size - 1
        dayPicker.wrapSelectorWheel = false
        if (selectedDate != null) {
            // If parsing yields null, the calendar keeps the current time.
            val date = CalendarHolidayData.getSdfDisplayed().parse(selectedDate)
            val calendar = Calendar.getInstance()
            if (date != null) {
                calendar.time = date
            }
            // The order is year, then month, then day, because each update reads the pickers that
            // were set before it.
            binding.npYear.value = displayedYears.indexOf(calendar[Calendar.YEAR].toString())

            val monthsOfYear = updateMonthPicker(calendar[Calendar.YEAR])
            binding.npMonth.value = monthsOfYear.indexOf(
                "%02d".format(calendar[Calendar.MONTH] + 1)
            )

            val daysOfMonth = updateDayPicker()
            binding.npDay.value = daysOfMonth.indexOf("%02d".format(calendar[Calendar.DAY_OF_MONTH]))
        }
    }

    /**
     * Builds two-digit labels. For DAY_OF_MONTH the labels run from 01 to the month's length, e.g.
     * 29 items for a leap February. For MONTH they run from the calendar's month through December
     * of its year or through endDate, whichever comes first, and the passed calendar is advanced
     * while doing so. Any other field gives an empty array.
     */
    fun buildPickerValues(calendar: Calendar, calendarField: Int): Array<String> {
        when (calendarField) {
            Calendar.DAY_OF_MONTH -> {
                val max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                return (1..max).map { "%02d".format(it) }.toTypedArray()
            }
            Calendar.MONTH -> {
                val end = Calendar.getInstance()
                end.clear()
                end[Calendar.YEAR] = calendar[Calendar.YEAR]
                end[Calendar.MONTH] = calendar.getActualMaximum(Calendar.MONTH)
                end[Calendar.DATE] = calendar[Calendar.DATE]

                val allListItem = ArrayList<String>()
                // At least one month is always added because the check comes after the add. For
                // example, starting at month index 3 with endDate at index 5 of the same year
                // gives 04, 05, 06.
                while (true) {
                    val index: String =
                        "%02d".format(calendar[Calendar.MONTH] + 1)
                    allListItem.add(index)
                    calendar.add(Calendar.MONTH, 1)
                    if (calendar > end || calendar > endDate) {
                        break
                    }
                }

                return allListItem.toTypedArray()
            }
            else -> return emptyArray()
        }
    }

    fun updateDayPicker(): Array<String> {
        val calendar = Calendar.getInstance()
        calendar.clear()
        // Year and month are read from the pickers' displayed labels, so the month list must
        // already match the chosen year.
        calendar[Calendar.YEAR] = binding.npYear.displayedValues[binding.npYear.value].toInt()
        calendar[Calendar.MONTH] = binding.npMonth.displayedValues[binding.npMonth.value].toInt() - 1
        val allListItem = buildPickerValues(calendar, Calendar.DAY_OF_MONTH)
        // The index is clamped before the list shrinks; for example, index 30 (day 31) becomes 27
        // when the new month has 28 days.
        if (binding.npDay.value > allListItem.size - 1) {
            binding.npDay.value = allListItem.size - 1
        }
        // Clearing the labels before maxValue changes keeps the picker's range and its label array
        // from disagreeing in size while the list grows or shrinks.
        binding.npDay.displayedValues = null
        binding.npDay.maxValue = allListItem.size - 1
        binding.npDay.displayedValues = allListItem
        return allListItem
    }

    /**
     * The year to build comes from the year picker. The year argument only decides whether the
     * list starts at the start month or at January.
     */
    fun updateMonthPicker(year: Int): Array<String> {
        val startCalendar = startDate.toCalendar()
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar[Calendar.YEAR] = binding.npYear.displayedValues[binding.npYear.value].toInt()
        if (year == startCalendar[Calendar.YEAR]) {
            calendar[Calendar.MONTH] = startCalendar[Calendar.MONTH]
        } else {
            calendar[Calendar.MONTH] = 0
        }
        // Pinning the day to 1 keeps the month steps in buildPickerValues from overflowing a short
        // month.
        calendar[Calendar.DAY_OF_MONTH] = 1
        val allListItem = buildPickerValues(calendar, Calendar.MONTH)
        if (binding.npMonth.value > allListItem.size - 1) {
            binding.npMonth.value = allListItem.size - 1
        }
        binding.npMonth.displayedValues = null
        binding.npMonth.maxValue = allListItem.size - 1
        binding.npMonth.displayedValues = allListItem
        return allListItem
    }

    fun getCurrentDate(): String {
        val calendar = Calendar.getInstance()
        calendar.clear()
        // Each picker's value is an index into its labels, so the label is read and parsed. The
        // month is then shifted to Calendar's 0-based months.
        val pickerValue = { picker: NumberPicker -> picker.displayedValues[picker.value].toInt() }
        calendar[Calendar.YEAR] = pickerValue(binding.npYear)
        calendar[Calendar.MONTH] =
            pickerValue(binding.npMonth) - 1
        calendar[Calendar.DAY_OF_MONTH] = pickerValue(binding.npDay)
        return CalendarHolidayData.getSdfDisplayed().format(calendar.time)
    }
}
