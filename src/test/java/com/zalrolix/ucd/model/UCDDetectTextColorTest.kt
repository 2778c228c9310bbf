package com.zalrolix.ucd.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The colour the unedited texts of a side take from what lies under them
 * (BaseUCDViewAutoDetect passes the detected contrast colour, white or black).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDDetectTextColorTest {
    private fun side(background: String? = null) = UCDSubTemplate(
        id = 0, caption = "front", backDesignType = null, idLinked = null, calendarCollageLayoutId = null,
        calendarThemeId = null, calendarThemeVersion = null, applyColorToBack = null, sentimentId = null,
        backgroundColor = background,
    )

    private fun config(json: String) = UCDConfigurations.fromJson(json)!!

    private val detecting = config("""{"ucd_config":{"textSlot":{"correct_initial_text_color":true}}}""")

    @Test
    fun detectedContrastIsKeptOnlyWhenTheProductAsksForIt() {
        assertEquals("FFFFFF", side().getCorrectColorForDetectText("FFFFFF", detecting))
        assertEquals("000000", side().getCorrectColorForDetectText("000000", detecting))
        // Otherwise the design colour decides: red (8) is dark, so texts go white; none gives black.
        assertEquals("FFFFFF", side().getCorrectColorForDetectText("000000", config("""{"design_color1_id":8}""")))
        assertEquals("000000", side().getCorrectColorForDetectText("FFFFFF", config("{}")))
        // A side's own background colour wins over both.
        assertEquals("000000", side(background = "#FAFAFA").getCorrectColorForDetectText("FFFFFF", detecting))
        assertEquals("FFFFFF", side(background = "202020").getCorrectColorForDetectText("000000", detecting))
    }

    @Test
    fun printedEffectsTakeWhiteOrBlackFromTheirPalette() {
        val palettes = """"thread_colors":[{"name":"Black","color":"#111111"},{"name":"white","color":"#EEEEEE"}],
            "embroidery_colors":[{"name":"Black","color":"222222"},{"name":"White","color":"DDDDDD"}]"""
        val padPrint = config("""{$palettes,"option_effects":[{"type":"padprint"}],"ucd_config":{"assetSlot":{"correct_default_logo_color":1}}}""")
        val embroidery = config("""{$palettes,"option_effects":[{"type":"x","format":"dst"}]}""")
        assertEquals("EEEEEE", side().getCorrectColorForDetectText("FFFFFF", padPrint))
        assertEquals("111111", side().getCorrectColorForDetectText("000000", padPrint))
        assertEquals("DDDDDD", side(background = "000080").getCorrectColorForDetectText("000000", embroidery))
        assertEquals("222222", side().getCorrectColorForDetectText("FFFFFF", embroidery))
        // A palette without the colour gives none: the texts keep theirs.
        assertEquals(null, side().getCorrectColorForDetectText("FFFFFF", config("""{"option_effects":[{"type":"silkscreen"}]}""")))
    }
}
