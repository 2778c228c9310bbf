/*
 * Checks CALSKU, the calendar size a saved book keeps. It covers the JSON round trip, the defaults
 * for a partial record, when a SKU counts as enabled, and equality by key.
 */
package com.zalrolix.calendar.info

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The calendar's size choice as the saved book stores it, and whether it can be offered. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CALSKUTest {
    @Test
    fun savedSkuComesBackWhole() {
        // CALMyCalendarActivity copies a book's SKU this way.
        val sku = CALSKU("cal_12x12", 18, 24.99f).apply { variantId = "v7"; priceText = "$24.99" }
        // The key, month count, price, variantId and priceText all survive toJson then fromJson.
        // With a nonzero price the copy is enabled.
        val back = CALSKU.fromJson(CALSKU.toJson(sku))!!
        assertEquals("cal_12x12", back.key)
        assertEquals(18, back.calendarMonthCount)
        assertEquals(24.99f, back.price, 0f)
        assertEquals("v7", back.variantId)
        assertEquals("$24.99", back.priceText)
        assertTrue(back.enabled)
    }

    @Test
    fun oldOrPartialBookFallsBackToATwelveMonthSkuThatIsNotOffered() {
        // A null input gives null. An object holding only a key gives a 12-month SKU that is not
        // enabled.
        assertNull(CALSKU.fromJson(null))
        val sku = CALSKU.fromJson(JSONObject("""{"key": "cal_8x11"}"""))!!
        assertEquals(12, sku.calendarMonthCount)
        assertFalse(sku.enabled)
        // A price of 0 leaves a SKU not enabled even when built directly.
        assertFalse(CALSKU("cal_8x11", 12, 0f).enabled)
    }

    @Test
    fun skusAreTheSameSizeByKeyWhateverThePrice() {
        // SKUs with the same key and month count are equal even when their prices differ; a
        // different key makes them unequal.
        assertEquals(CALSKU("cal_8x11", 12, 19.99f), CALSKU("cal_8x11", 12, 14.99f))
        assertFalse(CALSKU("cal_8x11", 12, 19.99f) == CALSKU("cal_12x12", 12, 19.99f))
    }
}
