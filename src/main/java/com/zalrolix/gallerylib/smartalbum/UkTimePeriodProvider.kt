/*
 * Chooses a localized UK holiday or season label for a span of days from the holiday names passed
 * in, its dates and its length in hours. describePeriod tests the cases in a fixed priority and
 * returns the first string resource that fits, or null. Names are compared ignoring case, except
 * Easter Monday, which is a case-sensitive substring match. isKnownPeriodName checks a name
 * against the holiday labels built from the same resources.
 */
package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import com.zalrolix.fpie.R
import java.time.LocalDate
import java.time.Month

class UkTimePeriodProvider(private val context: Context) : TimePeriodProvider {
    override fun describePeriod(
        startDate: LocalDate,
        endDate: LocalDate,
        durationHours: Long,
        isBatchJob: Boolean?,
        holidays: List<Holiday>
    ): String? {
        val hasChristmas = holidays.any { it.name.equals("Christmas", ignoreCase = true) ||
                it.name.equals("Christmas Day", ignoreCase = true)
        }
        val hasChristmasEve =
            holidays.any { it.name.equals("Christmas Eve", ignoreCase = true) }
        val isChristmasEve = startDate == endDate && startDate.monthValue == 12 &&
            startDate.dayOfMonth == 24
        // Christmas Eve counts either from a holiday entry or from the span being exactly the
        // single day of 24 December.
        val isOnChristmasEve = hasChristmasEve || isChristmasEve

        val hasNewYears =
            holidays.any { it.name.equals("New Year's Day", ignoreCase = true) }
        val hasBoxingDay = holidays.any { it.name.equals("Boxing Day", ignoreCase = true) }

        // Order matters here. A span holding both Christmas and New Year's Day gets the combined
        // label before any single-day Christmas branch is tried.
        return if (hasChristmas && hasNewYears) {
            context.getString(R.string.smart_album_christmas_and_new_year)
        } else if (isOnChristmasEve && !hasChristmas && startDate == endDate) {
            context.getString(R.string.smart_album_christmas_eve)
        } else if (hasChristmas && !hasChristmasEve && startDate == endDate) {
            context.getString(R.string.smart_album_christmas_day)
        } else if (hasChristmas && durationHours <= 96) {
            context.getString(R.string.smart_album_christmas)
        } else if (hasBoxingDay && startDate == endDate && durationHours <= 24) {
            context.getString(R.string.smart_album_boxing_day)
        } else if (durationHours <= 72 && holidays.any {
                it.name.equals("Easter", ignoreCase = true) ||
                        it.name.equals("Easter Sunday", ignoreCase = true) ||
                        it.name.contains("Easter Monday") ||
                        it.name.equals("Good Friday", ignoreCase = true)
            }) {
            context.getString(R.string.smart_album_easter)
        } else {
            // Summer runs from June 1 to August 31 of the start year, and both ends must fall
            // inside. A span from August into September, or into the next year, returns null.
            val summerStart = LocalDate.of(startDate.year, Month.JUNE, 1)
            val summerEnd = LocalDate.of(startDate.year, Month.AUGUST, 31)
            if (!startDate.isBefore(summerStart) && !endDate.isAfter(summerEnd)) {
                context.getString(R.string.smart_album_summer)
            } else {
                null
            }
        }
    }

    /**
     * Returns false for null or empty input. Otherwise the name is compared, ignoring case, with
     * labels resolved through the context's resources.
     */
    override fun isKnownPeriodName(name: String?): Boolean {
        if (name.isNullOrEmpty()) {
            return false
        }
        return listOf(
            context.getString(R.string.smart_album_boxing_day),
            context.getString(R.string.smart_album_christmas_eve),
            context.getString(R.string.smart_album_christmas_day),
            context.getString(R.string.smart_album_christmas),
            context.getString(R.string.smart_album_easter),
            context.getString(R.string.smart_album_christmas_and_new_year)
        ).any { string ->
            string.equals(name, ignoreCase = true)
        }
    }
}
