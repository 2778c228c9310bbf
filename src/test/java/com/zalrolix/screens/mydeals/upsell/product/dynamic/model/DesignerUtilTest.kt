package com.zalrolix.screens.mydeals.upsell.product.dynamic.model

import org.junit.Assert.assertEquals
import org.junit.Test

/** The dynamic designer's text entry: slot casing patterns, doubled spaces, the quantity label's size. */
class DesignerUtilTest {

    @Test
    fun aSlotPatternCasesEachCharacterByTheRuleListOfTheTextsLength() {
        val monogram = "upper-lower-upper;upper-upper;lower"
        assertEquals("JkL", DesignerUtil.getPatternResult("jkl", monogram))
        assertEquals("AB", DesignerUtil.getPatternResult("aB", monogram))
        assertEquals("x", DesignerUtil.getPatternResult("X", monogram))
        // Of two rule lists of one length the later one rules; other entries keep the character.
        assertEquals("aB7", DesignerUtil.getPatternResult("Ab7", "upper-upper-upper;lower-upper-keep"))
        // No rule list of that length, or no pattern: unchanged.
        assertEquals("abcd", DesignerUtil.getPatternResult("abcd", monogram))
        assertEquals("Ab", DesignerUtil.getPatternResult("Ab", ""))
    }

    @Test
    fun doubledSpacesKeepTheirWidthAndLongQuantityLabelsGetSmallerText() {
        assertEquals("ab \u00A0\u00A0c d", DesignerUtil.replaceWhitespace("ab   c d"))
        assertEquals(listOf(16f, 15f, 15f, 14f, 13f, 12f),
            listOf(25, 26, 30, 31, 36, 41).map { DesignerUtil.getQtyPickerTextSize(it) })
    }
}
