/*
 * Filter state read by DateRangeFilterAdapter: none, a date range, one year alone, or a year with
 * chosen months, which the adapter matches by their Long value.
 */
package com.zalrolix.gallerylib.local.adapter

sealed class DateRangeFilterSelection {
    data class DateRange(
        val startDate: Long,
        val endDate: Long,
        val startYear: Int? = null,
        val startMonth: Int? = null
    ) : DateRangeFilterSelection()

    object None : DateRangeFilterSelection()

    data class YearAndMonth(val year: Int?, val months: List<Pair<String, Long>>) : DateRangeFilterSelection()
    data class YearOnly(val year: Int, val month: Int? = null) : DateRangeFilterSelection()
}
