/*
 * On any change to the watched wheel, reads its current value as an index into values and parses
 * that entry as a month number. It then refreshes the month picker, followed by the day picker.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize

import android.widget.NumberPicker

class DatePickerValueListener(private val picker: CALEventsDatePicker, private val values: ArrayList<String>, private val numberPicker: NumberPicker) :
    NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker1: NumberPicker?, oldVal: Int, newVal: Int) {
        val index = numberPicker.value
        val value = values[index]
        val month = value.toInt()
        picker.updateMonthPicker(month)
        picker.updateDayPicker()
    }
}
