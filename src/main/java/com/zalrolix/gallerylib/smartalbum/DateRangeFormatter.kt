package com.zalrolix.gallerylib.smartalbum

import java.time.LocalDate

/**
 * Public interface for date range text formatting.
 */
interface DateRangeFormatter {
    /**
     * Format a date range as natural text.
     *
     * @param startDate The start date of the range
     * @param endDate The end date of the range
     * @return Formatted date range string
     */
    fun formatRange(startDate: LocalDate, endDate: LocalDate): String

    /**
     * Format a date range in short form.
     *
     * @param startDate The start date of the range
     * @param endDate The end date of the range
     * @return Formatted short date range string
     */
    fun formatShortRange(startDate: LocalDate, endDate: LocalDate): String

    /**
     * The empty companion lets extension functions be declared on DateRangeFormatter.Companion and
     * called through the interface name.
     */
    companion object
}
