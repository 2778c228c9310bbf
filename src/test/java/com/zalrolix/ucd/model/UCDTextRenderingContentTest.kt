/*
 * Checks getTextContentFoRendering, which returns a text escaped for the render page. A quote
 * gains a backslash, and a line break, whether typed or already written as backslash-n, becomes
 * two backslashes followed by n. On an envelope in a handwritten font, the call made on one text
 * returns every text of the side, ordered by y and joined by escaped breaks.
 */
package com.zalrolix.ucd.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The text that UCDTextView writes into the render page's JSON array (one string literal). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDTextRenderingContentTest {
    private fun side(vararg texts: TextObject) = UCDSubTemplate(
        id = 1, caption = "back", backDesignType = null, idLinked = null, calendarCollageLayoutId = null,
        calendarThemeId = null, calendarThemeVersion = null, applyColorToBack = null, sentimentId = null,
        textObjects = texts.toList(),
    )

    /**
     * zIndex is set equal to id. The font defaults to Script.ttf, which the envelope test's
     * configuration marks as handwritten.
     */
    private fun text(id: Int, txt: String, y: Double = 0.0, font: String = "Script.ttf") =
        TextObject(id = id, zIndex = id, txt = txt, y = y, font = font)

    @Test
    fun quotesAndLineBreaksAreEscapedForTheRenderPage() {
        val typed = text(1, "Say \"hi\"\nto Ann")
        // The configuration is null here, so the text is escaped on its own, even though a side is
        // passed.
        assertEquals("Say \\\"hi\\\"\\\\nto Ann", typed.getTextContentFoRendering(side(typed), null))
        // A line break already written as \n is escaped the same way.
        assertEquals("a\\\\nb", text(2, "a\\nb").getTextContentFoRendering(null, null))
    }

    @Test
    fun anEnvelopeInAHandwrittenFontRendersAllItsLinesTopDown() {
        val config = UCDConfigurations.fromJson(
            """{"is_fb_envelope":true,"fonts_attrs":{"Script.ttf":{"is_realscript":1,"handwriting_id":"h7"},
                "Plain.ttf":{"is_realscript":1,"handwriting_id":""}}}"""
        )
        val street = text(1, "12 Main St", y = 60.0)
        val name = text(2, "Ann \"Lee\"", y = 20.0)
        val city = text(3, "Springfield", y = 100.0)
        val envelope = side(street, name, city)
        // The y values 20, 60 and 100 put name, street and city in that order. The call is made on
        // street, the middle text, yet it returns all three lines with name first, and the quotes
        // inside name are escaped too.
        assertEquals("Ann \\\"Lee\\\"\\\\n12 Main St\\\\nSpringfield", street.getTextContentFoRendering(envelope, config))
        // A font without a handwriting id isn't handwritten: the text renders alone.
        assertEquals("12 Main St", street.copy(font = "Plain.ttf").getTextContentFoRendering(envelope, config))
    }
}
