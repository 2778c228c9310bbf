/*
 * Checks CALStartDate, a calendar's first month. It keeps a year and a zero-based month, while the
 * server string and toString use a 1-based two-digit month. It also checks the fallbacks for empty
 * input and the round trips through JSON, a Parcel and java.util.Calendar.
 */
package com.zalrolix.calendar.mode

import android.os.Parcel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

/** A calendar's first month: the server's "yyyy-MM" (1-based) against the zero-based month the book keeps. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CALStartDateTest {
    @Test
    fun serverMonthIsReadOneBasedAndWrittenBackTheSame() {
        // Month 03 is stored as 2, and toString adds one back with zero padding.
        val march = CALStartDate("2025-03")
        assertEquals(2025, march.year)
        assertEquals(2, march.month)
        assertEquals("2025-03", march.toString())

        val december = CALStartDate("2025-12")
        // Month 12 is stored as 11, the last zero-based month.
        assertEquals(11, december.month)
        assertEquals("2025-12", december.toString())
    }

    @Test
    fun missingOrShapelessMonthFallsBackToZero() {
        // Text that does not split into year and month gives year 0 and month 0.
        val empty = CALStartDate("")
        assertEquals(0, empty.year)
        assertEquals(0, empty.month)
        // A null JSON gives null, but an empty object gives (0, 0), compared by value.
        assertNull(CALStartDate.fromJSON(null))
        assertEquals(CALStartDate(0, 0), CALStartDate.fromJSON(JSONObject()))
    }

    @Test
    fun savedBookKeepsItsStartMonth() {
        val date = CALStartDate(2026, 0)
        // toJSON then fromJSON gives an equal date.
        assertEquals(date, CALStartDate.fromJSON(date.toJSON()))

        val parcel = Parcel.obtain()
        CALStartDate(2024, 9).writeToParcel(parcel, 0)
        // Rewinds the parcel after writing; reading from the write position would find no data.
        parcel.setDataPosition(0)
        val back = CALStartDate.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(2024, back.year)
        assertEquals(9, back.month)
    }

    @Test
    fun pageMonthsRunOnFromTheStartAcrossTheYear() {
        // As CALPhotoBook.getDateStringForPage does: start month plus the page's offset.
        val calendar = CALStartDate("2025-11").toCalendar()
        // toCalendar starts at the first day of the month at hour 0, so adding months never spills
        // into another month.
        assertEquals(1, calendar.get(Calendar.DAY_OF_MONTH))
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY))
        // Two months after zero-based month 10 (November) rolls the year, giving January of the
        // next year.
        calendar.add(Calendar.MONTH, 2)
        assertEquals("2026-01", CALStartDate.fromCalendar(calendar).toString())
    }
}
