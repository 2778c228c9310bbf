/*
 * Picks a localized US holiday or season label for a span of days from the holiday names in it,
 * its dates and its length in hours. Labor Day, Memorial Day and Independence Day allow up to 72
 * hours and Thanksgiving up to 120. Each of these returns at once, ahead of the Christmas, Easter
 * and summer chain. isBatchJob only chooses between the two labels for a span holding both
 * Christmas and New Year's Day. isKnownPeriodName matches a name against a fixed list of these
 * labels.
 */
package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import com.zalrolix.fpie.R
import java.time.LocalDate
import java.time.Month

class UsTimePeriodProvider(private val context: Context) : TimePeriodProvider {
    override fun describePeriod(
        startDate: LocalDate,
        endDate: LocalDate,
        durationHours: Long,
        isBatchJob: Boolean?,
        holidays: List<Holiday>
    ): String? {
        // Because these checks return early in this order, a 48-hour span listing both Labor Day
        // and Memorial Day is labelled Labor Day.
        if (durationHours <= 72 && holidays.any { it.name.equals("Labor Day", ignoreCase = true) }) {
            return context.getString(R.string.smart_album_labor_day)
        }

        if (durationHours <= 72 && holidays.any { it.name.equals("Memorial Day", ignoreCase = true) }) {
            return context.getString(R.string.smart_album_memorial_day)
        }

        if (durationHours <= 72 && holidays.any { it.name.equals("Independence Day",
                ignoreCase = true)
        }) {
            return context.getString(R.string.smart_album_independence_day)
        }

        // Thanksgiving allows 120 hours, where the other early holidays allow 72, so a longer span
        // still gets this label.
        if (durationHours <= 120 && holidays.any { it.name.equals("Thanksgiving",
                ignoreCase = true)
            }) {
            return context.getString(R.string.smart_album_thanksgiving)
        }

        val hasChristmas = holidays.any { it.name.equals("Christmas", ignoreCase = true) ||
            it.name.equals("Christmas Day", ignoreCase = true)
        }
        val hasChristmasEve =
            holidays.any { it.name.equals("Christmas Eve", ignoreCase = true) }
        // A single day on 24 December counts as Christmas Eve even without a Christmas Eve entry
        // in holidays.
        val isChristmasEve = startDate == endDate && startDate.monthValue == 12 &&
            startDate.dayOfMonth == 24
        val isOnChristmasEve = hasChristmasEve || isChristmasEve

        val hasNewYears =
            holidays.any { it.name.equals("New Year's Day", ignoreCase = true) }

        return if (hasChristmas && hasNewYears) {
            // isBatchJob must be exactly true for the holiday label. Both false and null give
            // the_holidays.
            if (isBatchJob == true) {
                context.getString(R.string.smart_album_holiday)
            } else {
                context.getString(R.string.smart_album_the_holidays)
            }
        } else if (isOnChristmasEve && !hasChristmas && startDate == endDate) {
            context.getString(R.string.smart_album_christmas_eve)
        } else if (hasChristmas && !hasChristmasEve && startDate == endDate) {
            // A single day listing both Christmas and Christmas Eve skips this branch and gets the
            // general Christmas label below.
            context.getString(R.string.smart_album_christmas_day)
        } else if (hasChristmas && durationHours <= 96) {
            context.getString(R.string.smart_album_christmas)
        } else if (durationHours <= 72 && holidays.any { it.name.equals("Easter",
                ignoreCase = true)
            }) {
            context.getString(R.string.smart_album_easter)
        } else {
            // The US summer window ends on August 15 of the start year. A span must start on or
            // after June 1 and end by then, or null is returned.
            val summerStart = LocalDate.of(startDate.year, Month.JUNE, 1)
            val summerEnd = LocalDate.of(startDate.year, Month.AUGUST, 15)
            if (!startDate.isBefore(summerStart) && !endDate.isAfter(summerEnd)) {
                context.getString(R.string.smart_album_summer)
            } else {
                null
            }
        }
    }

    /**
     * Returns false for null or empty input. Otherwise it returns true only when the name equals
     * one of the listed labels, ignoring case.
     */
    override fun isKnownPeriodName(name: String?): Boolean {
        if (name.isNullOrEmpty()) {
            return false
        }
        return listOf(
            context.getString(R.string.smart_album_labor_day),
            context.getString(R.string.smart_album_memorial_day),
            context.getString(R.string.smart_album_independence_day),
            context.getString(R.string.smart_album_thanksgiving),
            context.getString(R.string.smart_album_christmas_eve),
            context.getString(R.string.smart_album_christmas_day),
            context.getString(R.string.smart_album_christmas),
            context.getString(R.string.smart_album_easter),
            context.getString(R.string.smart_album_holiday)
        ).any { string ->
            string.equals(name, ignoreCase = true)
        }
    }
}
