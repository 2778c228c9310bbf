package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import com.zalrolix.fpie.R
import java.time.LocalDate

/**
 * Abstract base class for date range formatters with season detection support.
 */
abstract class BaseDateRangeFormatter(val context: Context) : DateRangeFormatter {

    companion object {
        /**
         * Determine season from a date.
         * Uses astronomical season boundaries approximately:
         * - WINTER: Dec 21 - Mar 19 (including Jan, Feb)
         * - SPRING: Mar 20 - Jun 20 (including Apr, May)
         * - SUMMER: Jun 21 - Sep 21 (including Jul, Aug)
         * - FALL (Autumn): Sep 22 - Dec 20 (including Oct, Nov)
         */
        fun seasonOf(date: LocalDate): Season {
            val month = date.monthValue
            val day = date.dayOfMonth

            // Branches are checked in order and every bound is inclusive. Mar 19 is winter, Mar 20
            // spring, Sep 21 summer and Sep 22 fall, while Dec 1–20 fall through to else.
            return when {
                // Winter: Dec 21 - Mar 19
                (month == 12 && day >= 21) || (month == 1) || (month == 2) || (month == 3 && day <= 19) -> Season.WINTER
                // Spring: Mar 20 - Jun 20
                (month == 3 && day >= 20) || (month == 4) || (month == 5) || (month == 6 && day <= 20) -> Season.SPRING
                // Summer: Jun 21 - Sep 21
                (month == 6 && day >= 21) || (month == 7) || (month == 8) || (month == 9 && day <= 21) -> Season.SUMMER
                // Fall: Sep 22 - Dec 20
                else -> Season.FALL
            }
        }

        /**
         * Check if start and end dates are in the same season.
         * Outside winter both dates must also fall in the same calendar year.
         * If so, return the season and year. Otherwise, return null.
         *
         * Special handling for winter:
         * - The winter is labelled with the year in which it ends
         */
        fun commonSeasonYear(startDate: LocalDate, endDate: LocalDate): Pair<Season, Int>? {
            val startSeason = seasonOf(startDate)
            val endSeason = seasonOf(endDate)

            // Differing seasons give null even inside one year, e.g. Aug 30 to Sep 25.
            if (startSeason != endSeason) return null

            // Outside winter the years must match, so Jul 1, 2023 to Jul 1, 2024 gives null.
            return when (startSeason) {
                Season.WINTER -> {
                    val startYear = startDate.year
                    val endYear = endDate.year
                    // Both dates must belong to the same winter, which is labelled by the year it ends.
                    if ((if (startDate.monthValue == 12) startYear + 1 else startYear) !=
                        (if (endDate.monthValue == 12) endYear + 1 else endYear)) return null
                    // For example, Dec 22, 2023 to Feb 1, 2024 gives 2024, Dec 22–30, 2023 gives
                    // 2024, and Jan 5–Mar 1, 2024 gives 2024.
                    val winterYear = when {
                        // Dec into Jan-Mar: the year of the end date
                        startDate.monthValue == 12 && endDate.monthValue in 1..3 -> endYear

                        // Both in Dec: the following year
                        startDate.monthValue == 12 && endDate.monthValue == 12 -> startYear + 1

                        // Both in Jan-Mar: the start year
                        startDate.monthValue in 1..3 && endDate.monthValue in 1..3 -> startYear

                        else -> maxOf(startYear, endYear)
                    }
                    Season.WINTER to winterYear
                }
                else -> if (startDate.year == endDate.year) startSeason to startDate.year else null
            }
        }
    }

    /**
     * Get season name from resources.
     */
    fun seasonName(season: Season): String {
        // This when is exhaustive, so a new Season entry will not compile until it gets a string
        // here.
        return when (season) {
            Season.SPRING -> context.getString(R.string.smart_album_spring)
            Season.SUMMER -> context.getString(R.string.smart_album_summer)
            Season.FALL -> context.getString(R.string.smart_album_fall)
            Season.WINTER -> context.getString(R.string.smart_album_winter)
        }
    }

}
