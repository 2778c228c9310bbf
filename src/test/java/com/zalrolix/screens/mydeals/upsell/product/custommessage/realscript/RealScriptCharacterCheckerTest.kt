/*
 * Registers handwriting fonts with addFontHelper, then checks checkById and getRSString against
 * them. checkById keeps only the characters a font lists. getRSString swaps characters through the
 * font's code map, and registering a font also stores its warning codes in
 * RealScriptFontSizeHelper.fontSizeMap under its style. The registered fonts live in shared state,
 * not in the test instance.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The custom message editor: which typed characters a handwriting font keeps, and how it swaps them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RealScriptCharacterCheckerTest {

    /**
     * fontSource lists the font's characters as comma-separated decimal codes.
     */
    private fun font(style: String, runes: String, codes: JSONObject, warnings: JSONArray? = null): WDFont =
        WDFont.Builder().apply {
            fontStyle = style
            fontSource = runes
            setCodeMap(codes)
            setWarningCodes(warnings)
        }.build()

    @Test
    fun keepsOnlyTheFontsCharactersPlusSpaceAndNewline() {
        // 72 H, 105 i, 33 !
        RealScriptCharacterChecker.addFontHelper(listOf(font("rs-a", "72,105,33", JSONObject()),
            font("rs-b", "104", JSONObject())))
        // The comma, y, o, u and ? are not in the list and drop out, while the space and newline
        // always stay, giving "Hi !\nHi".
        assertEquals("Hi !\nHi", RealScriptCharacterChecker.checkById("rs-a", "Hi, you!\nHi?"))
        // Only code 104 (h) is listed, so the i's go; matching is per code, so upper and lower
        // case differ.
        assertEquals("h h", RealScriptCharacterChecker.checkById("rs-b", "hi hi"))
        // A font with no table keeps nothing.
        assertEquals("", RealScriptCharacterChecker.checkById("rs-unknown", "Hi"))
        // A null font id keeps nothing either.
        assertEquals("", RealScriptCharacterChecker.checkById(null, "Hi"))
    }

    @Test
    fun replacesCharactersByTheFontsCodeMapAndRecordsItsSizes() {
        // ' (39) becomes the typographic ’ (8217); " (34) becomes ” (8221).
        RealScriptCharacterChecker.addFontHelper(listOf(font("rs-c", "65", JSONObject("""{"39":"8217","34":"8221"}"""),
            JSONArray("[\"12\",\"\",\"18\"]"))))
        // Each quote is swapped for its mapped code; A has no entry and stays as typed.
        assertEquals("it\u2019s \u201dA\u201d", RealScriptCharacterChecker.getRSString("rs-c", "it's \"A\""))
        // An unregistered font returns the text unchanged here, unlike checkById, which returns
        // "".
        assertEquals("it's", RealScriptCharacterChecker.getRSString("rs-none", "it's"))
        // Null text gives an empty string.
        assertEquals("", RealScriptCharacterChecker.getRSString("rs-c", null))
        // The empty warning code is dropped, leaving 12 and 18.
        assertEquals(listOf(12, 18), RealScriptFontSizeHelper.fontSizeMap["rs-c"])
    }
}
