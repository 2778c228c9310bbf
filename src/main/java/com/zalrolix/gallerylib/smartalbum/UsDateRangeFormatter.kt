/*
 * Produces US month-first labels for a LocalDate span, using month names from DateTimeFormatter
 * patterns in the default locale. formatRange gives a title: a full date, a month and year, a
 * season and year, or the year or year span. formatShortRange gives the exact span with
 * abbreviated months. Both methods test the same day first, then the same month of the same year,
 * then the same year, then different years.
 */
package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class UsDateRangeFormatter(context: Context) : BaseDateRangeFormatter(context) {
    override fun formatRange(
        startDate: LocalDate,
        endDate: LocalDate
    ): String {
        val startYear = startDate.year
        val endYear = endDate.year

        // The full month name with an unpadded day is used here. The same-month case then drops
        // the day entirely.
        return if (startDate == endDate) {
            DateTimeFormatter.ofPattern("MMMM d, yyyy").format(startDate)
        } else if (startYear == endYear && startDate.month == endDate.month) {
            DateTimeFormatter.ofPattern("MMMM yyyy").format(startDate)
        } else {
            // A null from commonSeasonYear becomes a pair of nulls, so the season label is skipped
            // and the year labels are used.
            val (season, commonYear) = commonSeasonYear(startDate, endDate) ?: Pair(null, null)
            if (season != null && commonYear != null) {
                return "${seasonName(season)} $commonYear"
            }

            return if (startYear == endYear) {
                "$startYear"
            } else {
                "$startYear-$endYear"
            }
        }
    }

    override fun formatShortRange(
        startDate: LocalDate,
        endDate: LocalDate
    ): String {
        val startYear = startDate.year
        val endYear = endDate.year
        val startMonth = startDate.month
        val endMonth = endDate.month

        return if (startDate == endDate) {
            // The dd pattern zero-pads single days here and in the two cross-month branches below.
            DateTimeFormatter.ofPattern("MMM dd, yyyy").format(startDate)
        } else if (startYear == endYear && startMonth == endMonth) {
            val monthText = DateTimeFormatter.ofPattern("MMM").format(startDate)
            // Plain dayOfMonth integers are not padded, so the 3rd to the 9th of March in year Y
            // gives Mar 3-9, Y.
            val startDay = startDate.dayOfMonth
            val endDay = endDate.dayOfMonth

            "$monthText $startDay-$endDay, $startYear"
        } else if (startYear == endYear) {
            "${DateTimeFormatter.ofPattern("MMM dd").format(startDate)}-${DateTimeFormatter
                .ofPattern("MMM dd, yyyy").format(endDate)}"
        } else {
            "${DateTimeFormatter.ofPattern("MMM dd, yyyy").format(startDate)}-${DateTimeFormatter
                .ofPattern("MMM dd, yyyy").format(endDate)}"
        }
    }
}
