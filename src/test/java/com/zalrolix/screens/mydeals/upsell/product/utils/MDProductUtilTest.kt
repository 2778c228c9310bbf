/*
 * Builds SKUs whose button text holds a colour, a size and an optional rank, and checks how the
 * product helpers pick and list them. getSKU falls back from colour and size, to colour alone, to
 * the first SKU. getSizeList gives each size of one exact colour once, ordered by rank.
 * getColorItemList orders colours by the rank in their map keys, disables those lacking the chosen
 * size, and prices each from its first SKU's size entry.
 */
package com.zalrolix.screens.mydeals.upsell.product.utils

import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The T-shirt and size/colour pickers: which SKU a colour and size choose, and what each picker lists. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MDProductUtilTest {

    /**
     * The button text has the form colour|size, optionally followed by ++rank.
     */
    private fun sku(id: String, button: String) = MDProductFactory.MDSKUInfo().apply { sku = id; this.button = button }

    @Test
    fun getSkuPrefersColourAndSizeThenColourThenTheFirstSku() {
        val redS = sku("1", "Red|S")
        val redM = sku("2", " Red | M ")
        val blueS = sku("3", "Blue|S")
        val skus = listOf(redS, redM, blueS)

        // The spaces around the colour, the size and the button parts are ignored when matching.
        assertSame(redM, MDProductUtil.getSKU("M ", " Red", skus))
        assertSame(blueS, MDProductUtil.getSKU("S", "Blue", skus))
        // No SKU has that size in red: the first red one.
        assertSame(redS, MDProductUtil.getSKU("XL", "Red", skus))
        // Nor that colour: the first SKU.
        assertSame(redS, MDProductUtil.getSKU("S", "Green", skus))
        // With no SKUs there is nothing to fall back to, so the result is null.
        assertNull(MDProductUtil.getSKU("S", "Red", emptyList()))
    }

    @Test
    fun sizeListHoldsTheColoursSizesOnceInTheirRankOrder() {
        val skus = listOf(sku("1", "Red|L++3"), sku("2", "Red|S++1"), sku("3", "Blue|M++2"),
            sku("4", "Red|M++2"), sku("5", "Red|S++1"), sku("6", "Redwood|S++0"))
        // Sizes are ordered by rank (S 1, M 2, L 3), and the ++rank suffix is dropped from the
        // result.
        assertEquals(listOf("Red|S", "Red|M", "Red|L"), MDProductUtil.getSizeList("Red", skus))
        assertEquals("M", MDProductUtil.getSizeFromSKU(sku("7", "Blue|M")))
        // A button with no size part gives null.
        assertNull(MDProductUtil.getSizeFromSKU(sku("8", "Blue")))
    }

    @Test
    fun colourItemsFollowTheirRankAndAreDisabledWithoutTheChosenSize() {
        // Map keys have the form colour++rank, and the rank sets the list order.
        val map = hashMapOf(
            "Red++2" to arrayListOf(sku("1", "Red|S"), sku("2", "Red|M")),
            "Blue++1" to arrayListOf(sku("3", "Blue|S")),
            "Green++3" to arrayListOf(sku("4", "Green|L")))

        val items = MDProductUtil.getColorItemList("M", map)
        // Ranks 1, 2 and 3 give Blue, Red, Green, whatever the map's own order.
        assertEquals(listOf("Blue", "Red", "Green"), items.map { it.name })
        // Only Red has an M, so Blue and Green are disabled.
        assertEquals(listOf(true, false, true), items.map { it.disabled })
        // Each colour item carries the first SKU in its list.
        assertEquals("3", items[0].skuInfo.sku)
        // Without a chosen size no colour is disabled.
        assertTrue(MDProductUtil.getColorItemList(null, map).none { it.disabled })
        // An empty size is treated like none: Green, which has no M, stays enabled.
        assertFalse(MDProductUtil.getColorItemList("", map)[2].disabled)
    }

    @Test
    fun aColourTakesThePriceOfTheSizeEntryOfItsFirstSku() {
        val red = sku("1", "Red|S").apply {
            // The price comes from the size entry whose sku matches the colour's first SKU, so
            // 12.5 is picked rather than the first entry's 5.0.
            sizeList = arrayListOf(ItemInfo().apply { sku = "9"; price = 5.0 }, ItemInfo().apply { sku = "1"; price = 12.5 })
        }
        assertEquals(12.5, MDProductUtil.getColorItemList(null, hashMapOf("Red++1" to arrayListOf(red)))[0].unitPrice!!, 0.0)
    }
}
