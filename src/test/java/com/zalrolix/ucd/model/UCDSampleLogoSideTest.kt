/*
 * Builds an 800 by 600 side holding 200 by 200 logos, with a configuration whose extra_overlays
 * act as windows. It then asks getFirstSampleAssetObject which logo to use. A logo belongs to the
 * window holding most of its width, and the first sample logo in list order for that window is
 * picked. The selected window comes from selectUucdOverlayId.
 */
package com.zalrolix.ucd.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The logo that "add logo" (UCDUniversalDesignFragment.onAddLogoClick) picks on the side shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDSampleLogoSideTest {
    // An 800 x 600 page seen through two windows: the left half and the right half.
    private fun fullData(assets: List<AssetsObject>, selected: String?): Pair<UCDFullData, UCDSubTemplate> {
        val side = UCDSubTemplate(
            id = 0, caption = "front", backDesignType = null, idLinked = null, calendarCollageLayoutId = null,
            calendarThemeId = null, calendarThemeVersion = null, applyColorToBack = null, sentimentId = null,
            webW = 800.0, webH = 600.0, assetObjects = assets,
        )
        // The selected window goes into the JSON only when one is given; null leaves the key out.
        val select = selected?.let { ""","selectUucdOverlayId":"$it"""" } ?: ""
        val config = UCDConfigurations.fromJson(
            """{"extra_overlays":[
                {"name":"left","value":"L","offset_w":400,"offset_h":600,"editor_offset_x":0,"editor_offset_y":0},
                {"name":"right","value":"R","offset_w":400,"offset_h":600,"editor_offset_x":400,"editor_offset_y":0},
                {"name":"back","value":"B","caption":"back","offset_w":800,"offset_h":600}]$select}"""
        )!!
        return UCDFullData(UCDTemplate(subTemplates = listOf(side)), config) to side
    }

    /**
     * Every logo is 200 wide at y 100, with sample 1 unless told otherwise.
     */
    private fun logo(id: Int, x: Double, sample: Int = 1) =
        AssetsObject(id = id, x = x, y = 100.0, w = 200.0, h = 200.0, isLogo = 1, isSample = sample)

    @Test
    fun theSampleLogoOfTheSelectedWindowIsPicked() {
        // Logo 2 straddles the windows, most of it in the right one.
        val assets = listOf(logo(1, 50.0), logo(2, 350.0), logo(3, 500.0))
        val (left, leftSide) = fullData(assets, "L")
        assertEquals(1, leftSide.getFirstSampleAssetObject(left)?.id)
        val (right, rightSide) = fullData(assets, "R")
        // Logo 2 spans 350 to 550, so 150 of its 200 lie in the right window starting at 400. It
        // is picked before logo 3, even though logo 3 lies wholly inside that window.
        assertEquals(2, rightSide.getFirstSampleAssetObject(right)?.id)
        // Without a selected window the first one (the default) counts.
        val (none, noneSide) = fullData(listOf(logo(3, 500.0), logo(4, 250.0)), null)
        // Logo 4 spans 250 to 450 with 150 of it left of 400, so it wins for the first window;
        // logo 3 lies in the right window.
        assertEquals(4, noneSide.getFirstSampleAssetObject(none)?.id)
    }

    @Test
    fun withOneWindowTheFirstSampleLogoIsPicked() {
        val side = UCDSubTemplate(
            id = 0, caption = "front", backDesignType = null, idLinked = null, calendarCollageLayoutId = null,
            calendarThemeId = null, calendarThemeVersion = null, applyColorToBack = null, sentimentId = null,
            assetObjects = listOf(logo(1, 50.0, sample = 0), logo(2, 500.0)),
        )
        val config = UCDConfigurations.fromJson("""{"extra_overlays":[{"name":"left","value":"L"}]}""")
        // Logo 1 is not a sample and is skipped, so logo 2 is picked, and the full data needs no
        // template here.
        assertEquals(2, side.getFirstSampleAssetObject(UCDFullData(null, config))?.id)
    }
}
