/*
 * One cell of a month grid: the shown day number, its start-of-day timestamp or -1 for padding,
 * and whether it belongs to the month.
 */
package com.zalrolix.gallerylib.local.adapter

/**
 * Class of a calendar date
 */
internal data class CalendarDateItem(
    val dayOfMonth: Int,
    val date: Long,
    val isCurrentMonth: Boolean
) {
    /**
     * Mixes the same three fields that the generated equals compares, so equal items get equal
     * hashes.
     */
    override fun hashCode(): Int =
        (date.hashCode() * 31 + isCurrentMonth.hashCode()) * 31 + dayOfMonth.hashCode()

    override fun toString(): String =
        "CalendarDateItem(date=$date, isCurrentMonth=$isCurrentMonth, dayOfMonth=$dayOfMonth)"
}
