/*
 * Sets a selling country in AppInfo, then builds a size description through createSizeDescription
 * and reads its labels, size and promo fields. The country saved when the test instance was made
 * is put back after every test, because AppInfo is shared by the whole process. The last test
 * checks the name-based size kinds, which need no country.
 */
package com.zalrolix.screens.mydeals.upsell.base

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.COUNTRY
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The upsell screens' print sizes: labels, physical size and the free 4x6 promo for each selling region. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseSizeTypesHelperTest {

    /**
     * Captured before any test runs, so restore can undo each test's setCountry.
     */
    private val before = AppInfo.getCountry()

    @After
    fun restore() = AppInfo.setCountry(before)

    private fun describe(country: COUNTRY, size: String, w: Int, h: Int, wIn: Float, hIn: Float): BaseSizeTypesHelper.SizeTypeDescription {
        AppInfo.setCountry(country)
        // The country must be set before this call, since the description is built for whatever
        // country AppInfo holds; the area is passed as w * h.
        return BaseSizeTypesHelper.createSizeDescription(size, w * h, w, h, wIn, hIn, 120)
    }

    @Test
    fun eachRegionLabelsItsSizesInItsOwnUnitsAndOrder() {
        val us = describe(COUNTRY.COUNTRY_US, "5x7", 5, 7, 5f, 7f)
        // US labels: no spaces in dimensions, spaces around × in label, and standardLabel also
        // padded at both ends.
        assertEquals(listOf("5×7", "5 × 7", " 5 × 7 "), listOf(us.dimensions, us.label, us.standardLabel))
        assertEquals(5f to 7f, us.width to us.height)
        assertFalse(us.isFree4x6)
        assertNull(us.promoCode)

        // Centimetre regions: 10 × 15 cm is the 4x6 print, 4 × 6 inches.
        val de = describe(COUNTRY.COUNTRY_DE, "4x6", 10, 15, 10f, 15f)
        assertEquals(listOf("10×15", "10 × 15"), listOf(de.dimensions, de.standardLabel))
        // Width and height come out as 4 and 6 inches even though 10f and 15f were passed as the
        // last size arguments.
        assertEquals(4f to 6f, de.width to de.height)

        // The UK and Ireland name the long side first.
        val uk = describe(COUNTRY.COUNTRY_UK, "5x7", 5, 7, 5f, 7f)
        // The UK swaps the order in every label and uses double spaces in standardLabel, while
        // width and height keep the short side first.
        assertEquals(listOf("7×5", "7 × 5", "7  ×  5", "7×5"), listOf(uk.dimensions, uk.label, uk.standardLabel, uk.multilineLabel))
        assertEquals(5f to 7f, uk.width to uk.height)
    }

    @Test
    fun theFree4x6PromoPriceDependsOnTheRegion() {
        val us = describe(COUNTRY.COUNTRY_CA, "4x6", 4, 6, 4f, 6f)
        val fr = describe(COUNTRY.COUNTRY_FR, "4x6", 10, 15, 10f, 15f)
        val ie = describe(COUNTRY.COUNTRY_IE, "4x6", 4, 6, 4f, 6f)
        assertEquals(listOf(true, true, true), listOf(us, fr, ie).map { it.isFree4x6 })
        assertEquals(listOf("Free4x6", "Free4x6", "Free4x6"), listOf(us, fr, ie).map { it.promoCode })
        // The variable named us holds Canada, which costs 85, while France and Ireland cost 45 for
        // the same Free4x6 promo code.
        assertEquals(listOf(85, 45, 45), listOf(us, fr, ie).map { it.promoPrice })
    }

    @Test
    fun sizeKindsAreRecognisedByName() {
        assertTrue(BaseSizeTypesHelper.isEaselType("EASEL_5x7"))
        // The easel prefix is matched case-sensitively, and null is not an easel.
        assertFalse(BaseSizeTypesHelper.isEaselType("easel_4x6"))
        assertFalse(BaseSizeTypesHelper.isEaselType(null))
        // The wallet check accepts an upper-case X.
        assertTrue(BaseSizeTypesHelper.isWalletType("2X3"))
        assertTrue(BaseSizeTypesHelper.isRetroType("3.5x4"))
        assertTrue(BaseSizeTypesHelper.isSquareSize("5x5"))
        // A square size under the easel prefix is not counted as square.
        assertFalse(BaseSizeTypesHelper.isSquareSize("easel_5x5"))
    }
}
