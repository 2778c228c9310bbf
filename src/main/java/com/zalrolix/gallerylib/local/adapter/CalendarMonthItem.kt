package com.zalrolix.gallerylib.local.adapter

/**
 * Class of a month in the calendar
 */
internal data class CalendarMonthItem(val year: Int, val month: Int)
