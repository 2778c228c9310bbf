/*
 * Checks the more-prints upsell flow in two parts. PrintsUpsellUtil.handleUpsell turns an offer
 * JSON into a PrintsUpsellResponse. PrintsUpsellResponseHandler either opens PrintsUpsellActivity
 * with that response or resumes payment at once. The util keeps processing and paymentCallback as
 * static state that the handler writes, so each test relies on reset to clear it afterwards. The
 * handler's third argument must be 0 for an offer to open the page.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import android.app.Activity
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.model.PrintsUpsellResponse
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PrintsUpsellTest {
    /**
     * The fixture holds three object entries and one string entry. The test expects the string
     * entry to be skipped and the entry with no "order" to sort first as order 0.
     */
    private val offer = JSONObject("""{"banners_on_upsell_page": "<b>More prints</b>", "upsellings_page": {
        "matte": {"title": "Matte", "amount_txt": "+$1.00", "order": 2, "selected": true},
        "doubles": {"title": "Doubles", "order": 1},
        "note": "not an item",
        "border": {"title": "Border"}
    }}""")
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Counts calls of next, so a test can tell whether payment resumed and how many times.
     */
    private var resumed = 0
    /**
     * This is the payment continuation; the offer test checks its identity with assertSame, so the
     * same lambda must be passed every time.
     */
    private val next = { resumed++; Unit }

    @After
    fun reset() {
        // The flag and callback are static on PrintsUpsellUtil, so a handler call in one test
        // would otherwise leak into the next.
        PrintsUpsellUtil.processing = false
        PrintsUpsellUtil.paymentCallback = null
    }

    @Test
    fun upsellOptionsAreReadInTheirOrderWithTheirKeys() {
        val upsell = PrintsUpsellUtil.handleUpsell(offer)
        assertEquals("<b>More prints</b>", upsell.bannerInfo)
        // Each item keeps its JSON key as upgradeKey, and the list is ordered by order, where the
        // missing value counts as 0.
        assertEquals(listOf("border", "doubles", "matte"), upsell.upsellings.map { it.upgradeKey })
        assertEquals(listOf(0, 1, 2), upsell.upsellings.map { it.order })
        assertEquals("+$1.00", upsell.upsellings[2].amountTxt)
        assertTrue(upsell.upsellings[2].selected)

        // A response with no upsellings_page, and a null input, both give a response equal to the
        // default one.
        assertEquals(PrintsUpsellResponse(), PrintsUpsellUtil.handleUpsell(JSONObject("""{"result": true}""")))
        assertEquals(PrintsUpsellResponse(), PrintsUpsellUtil.handleUpsell(null))
    }

    @Test
    fun anOfferOpensTheUpsellPageAndHoldsThePaymentUntilLater() {
        // With a non-empty offer and 0 as the third argument, the handler starts the upsell page.
        PrintsUpsellResponseHandler(activity, next, 0).invoke(offer)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PrintsUpsellActivity::class.java.name, started.component!!.className)
        // The parsed response travels to the page as a parcelable extra under this key, with all
        // three items.
        val extra = started.getParcelableExtra<PrintsUpsellResponse>("extra_upsell_items")!!
        assertEquals(3, extra.upsellings.size)
        assertTrue(PrintsUpsellUtil.processing)
        assertSame(next, PrintsUpsellUtil.paymentCallback)
        // Payment is held: next is stored as paymentCallback, not called, and processing stays
        // true until the page calls it later.
        assertEquals(0, resumed)
    }

    @Test
    fun noOfferOrAFailedRequestGoesStraightOnToPayment() {
        // Set first so the assertion below shows that the handler clears it when it resumes
        // payment.
        PrintsUpsellUtil.processing = true
        // An empty upsellings_page means there is nothing to offer, so next runs at once.
        PrintsUpsellResponseHandler(activity, next, 0).invoke(JSONObject("""{"upsellings_page": {}}"""))
        // A nonzero third argument resumes payment even with the full offer, and no activity is
        // started.
        PrintsUpsellResponseHandler(activity, next, 1).invoke(offer)
        assertEquals(2, resumed)
        assertFalse(PrintsUpsellUtil.processing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
