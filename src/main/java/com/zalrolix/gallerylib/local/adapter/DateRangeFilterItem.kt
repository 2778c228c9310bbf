/*
 * Row kinds for the filter list: the single date-range chip, year chips and month chips.
 */
package com.zalrolix.gallerylib.local.adapter

internal sealed class DateRangeFilterItem {
    object DateRange : DateRangeFilterItem()

    data class Month(
        val year: Int?,
        val month: Pair<String, Long>
    ) : DateRangeFilterItem()

    data class Year(val year: Int?) : DateRangeFilterItem()
}
