/*
 * Opens a picker dialog for one part of a date: mode 0 for month, 1 for day, any other mode for
 * year. Each dialog gets a DatePickerValueListener, and its mode numbers differ from these (month
 * 0, year 1, day 2). The day list is built from the currently selected year and month, so the
 * number of days offered follows those choices.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.view.View
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import java.util.Calendar

/**
 * mode 0: month, 1: day, otherwise: year
 */
class DatePickerClickListener(val pickerView: DatePickerView, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(mode) {
            0 -> {
                pickerView.showPickerDialog(pickerView.resources.getString(R.string.TXT_MONTH), DatePickerView.monthNames, pickerView.monthIndex ?: 0, DatePickerValueListener(pickerView, 0))
            }
            1 -> {
                val calendar = Calendar.getInstance()
                // The day is set to 1 before the year and month, so a current date such as the
                // 31st cannot roll into the next month.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, pickerView.years[pickerView.yearIndex ?: 0].toIntOrNull() ?: 2024)
                // Subtracting 1 gives Calendar's zero-based month. For example, monthIndex 2 with
                // year 2024 sets month 1, and maxDay comes out as 29.
                calendar.set(Calendar.MONTH, (pickerView.monthIndex ?: 1) - 1)
                val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                pickerView.showPickerDialog(pickerView.resources.getString(R.string.TXT_DAY),
                    (1..maxDay).toList().map { it.toString() }.toMutableList().apply {
                        add(0, FPLib.getInstance().context.getString(R.string.TXT_DONT_KNOW))
                    }.toTypedArray(), pickerView.dayValue ?: 0, DatePickerValueListener(pickerView, 2))
            }
            else -> {
                pickerView.showPickerDialog(pickerView.resources.getString(R.string.TXT_YEAR), pickerView.years, pickerView.yearIndex ?: 0, DatePickerValueListener(pickerView, 1))
            }
        }
    }
}
