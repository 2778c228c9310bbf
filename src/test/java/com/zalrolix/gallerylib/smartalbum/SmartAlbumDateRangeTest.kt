/*
 * Compares both formatters' output for fixed dates with the US English locale set in the config.
 * seasonOf is checked first, on the days where the seasons change. The range tests then expect the
 * narrowest name that covers both ends: a single day, a month, a season, one year, or two years.
 * The short form always shows days and writes the shared parts of the two ends only once.
 */
package com.zalrolix.gallerylib.smartalbum

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.zalrolix.fpie.R
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The date line under a smart album's name: a day, a month, a season or years, US and UK style. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "en-rUS")
class SmartAlbumDateRangeTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val us = UsDateRangeFormatter(context)
    private val uk = UkDateRangeFormatter(context)
    /**
     * LocalDate months here are 1-based, so d(2024, 3, 19) is March 19.
     */
    private fun d(y: Int, m: Int, day: Int) = LocalDate.of(y, m, day)

    @Test
    fun seasonsTurnOnTheirBoundaryDays() {
        // In each pair of lines the second date is the first day of a new season: spring begins
        // March 20, summer June 21, fall September 22 and winter December 21.
        val expected = listOf(
            d(2024, 3, 19) to Season.WINTER, d(2024, 3, 20) to Season.SPRING, d(2024, 6, 20) to Season.SPRING,
            d(2024, 6, 21) to Season.SUMMER, d(2024, 9, 21) to Season.SUMMER, d(2024, 9, 22) to Season.FALL,
            d(2024, 12, 20) to Season.FALL, d(2024, 12, 21) to Season.WINTER,
        )
        // The date is the failure message, so a failing case names its day.
        for ((date, season) in expected) assertEquals(date.toString(), season, BaseDateRangeFormatter.seasonOf(date))
    }

    @Test
    fun aRangeIsNamedByTheNarrowestTermThatHoldsIt() {
        // Season names come from the string resources, so the expected text follows the locale.
        val summer = context.getString(R.string.smart_album_summer)
        val winter = context.getString(R.string.smart_album_winter)
        assertEquals("April 3, 2024", us.formatRange(d(2024, 4, 3), d(2024, 4, 3)))
        // Both ends fall in April 2024, so the month and year are used.
        assertEquals("April 2024", us.formatRange(d(2024, 4, 3), d(2024, 4, 29)))
        // July 1 to August 15 lies between June 21 and September 21, so the range is a summer.
        assertEquals("$summer 2024", us.formatRange(d(2024, 7, 1), d(2024, 8, 15)))
        // August 30 to September 25 crosses the September 22 boundary and two months, so only the
        // shared year is left.
        assertEquals("2024", us.formatRange(d(2024, 8, 30), d(2024, 9, 25)))
        // The ends are in different years, so both years are joined.
        assertEquals("2023-2024", us.formatRange(d(2023, 7, 1), d(2024, 7, 1)))
        // A winter is named by the year it ends in.
        assertEquals("$winter 2024", us.formatRange(d(2023, 12, 22), d(2024, 2, 1)))
        // March 19 is the last winter day, so a range ending on it is still winter, named by 2024.
        assertEquals("$winter 2024", uk.formatRange(d(2023, 12, 22), d(2024, 3, 19)))
        assertEquals("$winter 2024", uk.formatRange(d(2024, 1, 5), d(2024, 3, 1)))
        // The UK style puts the day first and zero-pads both day and month.
        assertEquals("03/04/2024", uk.formatRange(d(2024, 4, 3), d(2024, 4, 3)))
        assertEquals("04/2024", uk.formatRange(d(2024, 4, 3), d(2024, 4, 29)))
    }

    @Test
    fun shortRangesShowTheDays() {
        // A single day zero-pads the day, unlike a range within one month (3-9).
        assertEquals("Apr 03, 2024", us.formatShortRange(d(2024, 4, 3), d(2024, 4, 3)))
        assertEquals("Apr 3-9, 2024", us.formatShortRange(d(2024, 4, 3), d(2024, 4, 9)))
        // Crossing a month names both months and gives the shared year once.
        assertEquals("Mar 30-Apr 02, 2024", us.formatShortRange(d(2024, 3, 30), d(2024, 4, 2)))
        // Crossing a year gives each end its full date.
        assertEquals("Dec 30, 2023-Jan 02, 2024", us.formatShortRange(d(2023, 12, 30), d(2024, 1, 2)))
        assertEquals("03-09/04/2024", uk.formatShortRange(d(2024, 4, 3), d(2024, 4, 9)))
        assertEquals("30/03-02/04/2024", uk.formatShortRange(d(2024, 3, 30), d(2024, 4, 2)))
        // Crossing a year in UK style writes both full dates, day first.
        assertEquals("30/12/2023-02/01/2024", uk.formatShortRange(d(2023, 12, 30), d(2024, 1, 2)))
    }
}
