package com.zalrolix.gallerylib.exp

import java.text.DateFormatSymbols
import java.util.Calendar

/*
 * Dates of the local gallery, in the device's time zone. Months are 0-based (0 is January); a range is
 * [start, end) in milliseconds.
 */

fun yearToMillSeconds(year: Int, month: Int = 0): Long =
    Calendar.getInstance().apply {
        clear()
        set(year, month, 1)
    }.timeInMillis

@JvmName("intYearToMillSeconds")
fun Int.yearToMillSeconds(month: Int = 0): Long = yearToMillSeconds(this, month)

fun monthToString(month: Int): String = DateFormatSymbols.getInstance().months[month]

@JvmName("intMonthToString")
fun Int.monthToString(): String = monthToString(this)

fun monthToMilliSecondsRange(year: Int, month: Int): Pair<Long, Long> =
    yearToMillSeconds(year, month) to Calendar.getInstance().apply {
        clear()
        set(year, month, 1)
        add(Calendar.MONTH, 1)
    }.timeInMillis

fun yearToMilliSecondsRange(year: Int): Pair<Long, Long> = yearToMillSeconds(year) to yearToMillSeconds(year + 1)

/** The start of the month of this time, given in seconds (MediaStore's date_added). */
fun Long.milliSecondOfMonth(): Long =
    Calendar.getInstance().apply {
        timeInMillis = this@milliSecondOfMonth * 1000
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

/** The year of this time in milliseconds. */
fun Long.getYearFromTimestamp(): Int =
    Calendar.getInstance().apply { timeInMillis = this@getYearFromTimestamp }.get(Calendar.YEAR)

/** The 0-based month of this time in milliseconds. */
fun Long.getMonthFromTimestamp(): Int =
    Calendar.getInstance().apply { timeInMillis = this@getMonthFromTimestamp }.get(Calendar.MONTH)
