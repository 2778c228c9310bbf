/*
 * Produces UK day-first labels for a LocalDate span. formatRange gives a coarse title: a full
 * date, a month and year, a season and year, or the year or year span. formatShortRange gives the
 * exact span with numeric day, month and year. Both methods test the same cases in order: same
 * day, then same month of the same year, then same year, then different years.
 */
package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class UkDateRangeFormatter(context: Context) : BaseDateRangeFormatter(context) {
    override fun formatRange(startDate: LocalDate, endDate: LocalDate): String {
        val startYear = startDate.year
        val endYear = endDate.year

        // The single-day case is tested first, so a one-day span never reaches the month or season
        // branches.
        return if (startDate == endDate) {
            DateTimeFormatter.ofPattern("dd/MM/yyyy").format(startDate)
        } else if (startYear == endYear && startDate.month == endDate.month) {
            "${DateTimeFormatter.ofPattern("MM/yyyy").format(startDate)}"
        } else {
            // When commonSeasonYear returns null, the elvis supplies a pair of nulls, so the
            // destructuring still works and control falls through to the year labels.
            val (season, commonYear) = commonSeasonYear(startDate, endDate) ?: Pair(null, null)
            if (season != null && commonYear != null) {
                return "${seasonName(season)} $commonYear"
            }

            // Spans in different years with no common season print both years joined by a hyphen.
            return if (startYear == endYear) {
                "$startYear"
            } else {
                "$startYear-$endYear"
            }
        }
    }

    override fun formatShortRange(startDate: LocalDate, endDate: LocalDate): String {
        val startYear = startDate.year
        val endYear = endDate.year
        val startMonth = startDate.month
        val endMonth = endDate.month

        return if (startDate == endDate) {
            DateTimeFormatter.ofPattern("dd/MM/yyyy").format(startDate)
        } else if (startYear == endYear && startMonth == endMonth) {
            // The dd patterns zero-pad, so the 3rd to the 9th of March in year Y gives 03-09/03/Y.
            val monthStr = DateTimeFormatter.ofPattern("MM").format(startDate)
            val beginDay = DateTimeFormatter.ofPattern("dd").format(startDate)
            val endDay = DateTimeFormatter.ofPattern("dd").format(endDate)

            "$beginDay-$endDay/$monthStr/$startYear"
        } else if (startYear == endYear){
            "${DateTimeFormatter.ofPattern("dd/MM").format(startDate)}-${DateTimeFormatter
                .ofPattern("dd/MM/yyyy").format(endDate)}"
        } else {
            "${DateTimeFormatter.ofPattern("dd/MM/yyyy").format(startDate)}-${DateTimeFormatter
                .ofPattern("dd/MM/yyyy").format(endDate)}"
        }
    }
}
