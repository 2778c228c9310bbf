/*
 * Describes the outcome of a date filter choice: a reset, a whole year, a single month, or a
 * custom millisecond range.
 */
package com.zalrolix.gallerylib.local.fragment

/**
 * Result of a date filter selection.
 */
sealed class DateFilterResult {
    data object Reset : DateFilterResult()

    data class YearSelected(val year: Int) : DateFilterResult()

    data class MonthSelected(val year: Int, val month: Int) : DateFilterResult()
    data class CustomRange(val startMillis: Long, val endMillis: Long) : DateFilterResult()
}
