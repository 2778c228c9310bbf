/*
 * Callback interface that SpinnerDatePicker invokes with the year and month after
 * setExpirationDate stores them.
 */
package com.zalrolix.pay.ui

interface ISpinnerDatePickerUpdate {
    fun onYearMonthChanged(year: Int, month: Int): Unit
}
