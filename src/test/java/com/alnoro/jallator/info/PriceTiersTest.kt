/*
 * Checks how Price turns a JSON price table into per-size tier lookups, and how Localize formats
 * currency for the selected country. Before each test the table is parsed into the shared
 * Price.priceTable. After each test the table is cleared, and the country and default locale are
 * put back to the values captured when the test instance was made. Both are global, so later tests
 * would otherwise see them.
 */
package com.alnoro.jallator.info

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.COUNTRY
import com.zalrolix.repository.FPABTestRepository
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

/**
 * Runs under the framework's plain Application class rather than the app's own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PriceTiersTest {

    /**
     * Three groups: 4x6 has two tiers and a free count of 2; 8x10 sits under the print_ prefix
     * with one tier; 5x7 has a valid tier followed by one whose lowNum is not a number.
     */
    private val table = """{
        "4x6": {"freeNum": 2, "items": [
            {"lowNum": 1, "highNum": 49, "price": 0.29, "origin_price": 0.39},
            {"lowNum": 50, "highNum": 99, "price": 0.19}]},
        "print_8x10": {"freeNum": 0, "items": [{"lowNum": 1, "highNum": 9, "price": 3.99}]},
        "5x7": {"freeNum": 1, "items": [{"lowNum": 1, "highNum": 5, "price": 1.5}, {"lowNum": "six"}]}
    }"""

    // The program fills Price.priceTable from the preferences answer (applyConfigJson) the same way.
    @Before
    fun loadTable() {
        Price.priceTable = Price.parsePriceTable(JSONObject(table))
    }

    private val country = AppInfo.getCountry()
    private val locale = Locale.getDefault()

    @After
    fun clearTable() {
        Price.priceTable = null
        AppInfo.setCountry(country)
        Locale.setDefault(locale)
    }

    @Test
    fun quantityPicksItsInclusiveTier() {
        // Both bounds are inclusive: 49 is the last of 1..49 at 0.29 and 50 is the first of 50..99
        // at 0.19. 100 lies in no tier and prices as 0.
        assertEquals(0.29f, Price.getSinglePrice("4x6", 49, null), 0f)
        assertEquals(0.19f, Price.getSinglePrice("4x6", 50, null), 0f)
        assertEquals(0f, Price.getSinglePrice("4x6", 100, null), 0f)
        assertEquals(0.39f, Price.getSingleOriginPrice("4x6", 1, null), 0f)
        // The group's freeNum comes back for a quantity inside a tier; a quantity of 0 lies in no
        // tier and yields 0.
        assertEquals(2, Price.getFreeNumbers("4x6", 99, null))
        assertEquals(0, Price.getFreeNumbers("4x6", 0, null))
        // The quantity-less price is the tier that holds 10 prints.
        assertEquals(0.29f, Price.getSinglePrice("4x6", null as FPABTestRepository.ABTestModel?), 0f)
    }

    @Test
    fun groupFallsBackToPrintPrefixAndKeepsTiersBeforeABadOne() {
        assertEquals(3.99f, Price.getSinglePrice("8x10", 1, null), 0f)
        // Parsing stops at the bad tier but keeps the one before it, so 5x7 has one tier and its
        // upper bound 5 still prices at 1.5.
        assertEquals(1, Price.getPriceList("5x7", null)!!.size)
        assertEquals(1.5f, Price.getSinglePrice("5x7", 5, null), 0f)
        assertEquals(0f, Price.getSinglePrice("missing", 1, null), 0f)
    }

    @Test
    fun experimentBTableWinsOnlyForGroupsItHasAndNeverBeforeTheConfig() {
        val model = FPABTestRepository.ABTestModel().apply {
            abResult = "B"
            jsonString = """{"priceTable": {"4x6": {"freeNum": 5, "items": [{"lowNum": 1, "highNum": 99, "price": 0.09}]}}}"""
        }
        // Variant B reads its own priceTable from jsonString, where 4x6 is 0.09 with 5 free; 8x10
        // is absent there and comes from the loaded config.
        assertEquals(0.09f, Price.getSinglePrice("4x6", 60, model), 0f)
        assertEquals(5, Price.getFreeNumbers("4x6", 60, model))
        assertEquals(3.99f, Price.getSinglePrice("8x10", 1, model), 0f)
        model.abResult = "A"
        assertEquals(0.19f, Price.getSinglePrice("4x6", 60, model), 0f)
        model.abResult = "B"
        // With no config loaded the B table is ignored as well, so the price falls to 0.
        Price.priceTable = null
        assertEquals(0f, Price.getSinglePrice("4x6", 60, model), 0f)
    }

    // The price texts that Localize writes for the selected country.
    @Test
    fun swedenShowsTheKronaSymbolOfItsCurrency() {
        AppInfo.setCountry(COUNTRY.COUNTRY_SE)
        assertEquals("SEK", Localize.getCurrencyCode())
        assertEquals("kr", Localize.getCurrencySymbol())
    }

    @Test
    fun zeroCentsGoButAThousandsGroupStays() {
        AppInfo.setCountry(COUNTRY.COUNTRY_US)
        // Cents stay when they are nonzero and the thousands separator is kept; 12.0 drops its
        // zero cents.
        assertEquals("$1,000.50", Localize.getRegionPrice_EffectiveInteger(1000.5))
        assertEquals("$12", Localize.getRegionPrice_EffectiveInteger(12.0))
    }

    @Test
    fun aWholeUkPriceGroupsThousandsWithACommaOnAUkDevice() {
        AppInfo.setCountry(COUNTRY.COUNTRY_UK)
        // The default locale is set as well as the country, because the expected grouping is for a
        // UK device.
        Locale.setDefault(Locale.UK)
        assertEquals("\u00a31,234", Localize.getRegionPrice(1234))
    }
}
