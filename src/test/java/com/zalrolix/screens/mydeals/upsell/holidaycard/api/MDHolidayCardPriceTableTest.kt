package com.zalrolix.screens.mydeals.upsell.holidaycard.api

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The holiday card quantity picker's tiers: each tier's totals from the server's price table and die cuts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MDHolidayCardPriceTableTest {

    private val table = JSONObject("""{
        "die_cuts": [{"id": "round", "price": "0.25", "retail_price": "0.30"}, {"id": "scallop", "price": "0.50"}],
        "points": {
          "classic": [{"min_qty": 10, "retail_price": "2.00", "sale_price": "1.50"},
                      {"min_qty": 25, "retail_price": "n/a", "sale_price": "1.40"},
                      {"min_qty": 3, "retail_price": "0.3333", "sale_price": "0.33333"}],
          "photo": [{"min_qty": 20, "retail_price": "3.00", "sale_price": "2.00"}]
        }}""")

    @After
    fun clear() = MDHolidayCardPriceTable.clearAllData()

    private fun totals(entries: Array<MDHolidayCardPriceTable.PriceEntry>?) =
        entries!!.map { Triple(it.qty, it.retailPrice, it.sale_price) }

    @Test
    fun tiersAddTheDieCutToEachUnitAndSkipATierWithABadPrice() {
        MDHolidayCardPriceTable.update(table)
        // (2.00 + 0.30) x 10 and (1.50 + 0.25) x 10; the 25 tier has no number; 3 x 0.6333 rounds to 1.90.
        assertEquals(listOf(Triple(10, 23.0, 17.5), Triple(3, 1.9, 1.75)),
            totals(MDHolidayCardPriceTable.getPriceList("classic", "round")))
        // A die cut with no retail price adds only to the sale price.
        assertEquals(Triple(20, 60.0, 50.0), totals(MDHolidayCardPriceTable.getPriceList("photo", "scallop"))[0])
        // An unknown die cut or none adds nothing.
        assertEquals(Triple(20, 60.0, 40.0), totals(MDHolidayCardPriceTable.getPriceList("photo", "heart"))[0])
        assertEquals(Triple(20, 60.0, 40.0), totals(MDHolidayCardPriceTable.getPriceList("photo", null))[0])
    }

    @Test
    fun anUnknownLayoutReadsTheFirstTableAndNoTableGivesNull() {
        MDHolidayCardPriceTable.update(table)
        assertEquals(10, MDHolidayCardPriceTable.getPriceList("foil", null)!![0].qty)

        // A later table without points keeps the earlier one; clearing drops it.
        MDHolidayCardPriceTable.update(JSONObject("""{"bannerA": "a.png"}"""))
        assertEquals(2, MDHolidayCardPriceTable.getPriceList("classic", null)!!.size)
        MDHolidayCardPriceTable.clearAllData()
        assertNull(MDHolidayCardPriceTable.getPriceList("classic", "round"))
    }
}
