/*
 * Runs the pay response through convertPayResponseToOrderInfo into a summary and checks each field
 * it fills. The order fields come from orderInfo, the single stamp line from the items, and the
 * promos from promo_info. Values may arrive as strings, numbers or null, and a missing or
 * unreadable value becomes 0, an empty string or NaN. Without an orderInfo object nothing changes,
 * and a bad item stops the conversion before the promos are read.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The self-ink stamp order confirmation: the summary it shows, read from the pay response. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MDSelfInkStampSummaryTest {

    /**
     * The summary is given its item before conversion, since the stamp line is written into that
     * object.
     */
    private fun summary() = MDSelfInkStampSummary().apply { item = MDSelfInkStampSummaryItem() }

    @Test
    fun readsTotalsTheStampLineAndThePromos() {
        // Numbers are mixed with strings and null on purpose: total is a string, tax is null, and
        // one amount is "x".
        val response = JSONObject("""{"orderInfo": {
            "total": "31.48", "shipping": 4.99, "tax": null, "subtotal": 26.49, "subtotalorg": 29.99,
            "orderID": 123456, "thank_you": "Thanks!", "caption_shipping": "Standard",
            "items": [{"qty": 1, "amount": 26.49, "description": "Stamp"},
                      {"qty": 2, "amount": "x", "description": "Self-ink stamp"}],
            "promo_info": [{"code": "STAMP10", "type": "percent", "discount": 3.5}, {"type": "free_ship"}]}}""")
        val summary = summary()
        MDSelfInkStampSummary.convertPayResponseToOrderInfo(response, summary)

        assertEquals(31.48f, summary.total, 0f)
        assertEquals(4.99f, summary.shipping, 0f)
        // A null tax becomes 0.
        assertEquals(0f, summary.tax, 0f)
        assertEquals(26.49f, summary.subtotal, 0f)
        // The numeric orderID is stored as text.
        assertEquals("123456", summary.orderId)
        assertEquals("Thanks!", summary.thankYou)
        // The response has no caption for the estimated business days, so it stays an empty
        // string; caption_shipping does not fill it.
        assertEquals("", summary.captionEstBusinessDays)
        // The one stamp line: the last item, with the order's subtotal before discounts.
        assertEquals(2, summary.item.qty)
        // The unreadable "x" amount becomes 0.
        assertEquals(0f, summary.item.amount, 0f)
        assertEquals(29.99f, summary.item.subtotal, 0f)
        assertEquals("Self-ink stamp", summary.item.description)
        assertEquals(listOf("percent", "free_ship"), summary.promoInfos.map { it.type })
        assertEquals(3.5, summary.promoInfos[0].discount, 0.0)
        // A promo without a discount reads as NaN, not 0.
        assertEquals(Double.NaN, summary.promoInfos[1].discount, 0.0)
    }

    @Test
    fun aResponseWithoutOrderInfoChangesNothingAndABadItemStopsBeforeThePromos() {
        val summary = summary().apply { total = 9f; orderId = "kept" }
        MDSelfInkStampSummary.convertPayResponseToOrderInfo(JSONObject("""{"error": "declined"}"""), summary)
        // An orderInfo that is a string, not an object, is treated like a missing one.
        MDSelfInkStampSummary.convertPayResponseToOrderInfo(JSONObject("""{"orderInfo": "none"}"""), summary)
        assertEquals(9f, summary.total, 0f)
        assertEquals("kept", summary.orderId)

        MDSelfInkStampSummary.convertPayResponseToOrderInfo(JSONObject("""{"orderInfo": {"total": 12,
            "items": ["stamp"], "promo_info": [{"type": "percent"}]}}"""), summary)
        // The total was written before the bad item was reached.
        assertEquals(12f, summary.total, 0f)
        // The promos were never read, so the list is null rather than empty.
        assertNull(summary.promoInfos)
    }
}
