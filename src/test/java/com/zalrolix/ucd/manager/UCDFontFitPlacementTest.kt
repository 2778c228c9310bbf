package com.zalrolix.ucd.manager

import com.zalrolix.ucd.model.SafeZone
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Where a text's box goes once its text is measured (UCDTextView, UCDNativeTextView): it grows from
 * the edge its alignment keeps and stays inside the side's safe zone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UCDFontFitPlacementTest {
    // 800 x 600 with a safe zone of 10 on the left and top and 20 on the right and bottom.
    private val side = UCDSubTemplate(
        id = 0, caption = "front", backDesignType = null, idLinked = null, calendarCollageLayoutId = null,
        calendarThemeId = null, calendarThemeVersion = null, applyColorToBack = null, sentimentId = null,
        webW = 800.0, webH = 600.0, safeZone = SafeZone(left = 10.0, right = 20.0, top = 10.0, bottom = 20.0),
    )

    private class Fit(val box: TextObject, val textW: Double, val textH: Double)

    private fun fit(id: Int, align: String, valign: String, x: Double, rotate: Double = 0.0, ignoreSafezone: Int? = null): Fit {
        val text = TextObject(
            id = id, zIndex = id, txt = "Hello wonderful world", align = align, valign = valign, size = 12.0,
            x = x, y = 100.0, w = 10.0, h = 30.0, rotate = rotate, ignoreSafezone = ignoreSafezone,
        )
        val result = UCDFontCalculationManager().calculateFontParameters(text, side, null, null)
        val param = result.fontParam!!
        return Fit(result.newTextObject!!, param.ascent / param.lineSpacingMultiplier.toDouble(), param.textTotalHeight / param.lineSpacingMultiplier.toDouble())
    }

    @Test
    fun theMeasuredBoxGrowsFromItsAlignedEdgeInsideTheSafeZone() {
        // Left aligned near the right edge: pushed left until it ends at the safe zone (780).
        val left = fit(1, "LEFT", "TOP", x = 700.0)
        assertEquals(listOf(780.0 - left.textW, left.textW), listOf(left.box.x, left.box.w))
        assertEquals(listOf(100.0, left.textH), listOf(left.box.y, left.box.h))
        // Right aligned near the left edge: it keeps its right edge (30) and is cut at the safe zone.
        val right = fit(2, "RIGHT", "BOTTOM", x = 20.0)
        assertEquals(listOf(10.0, 20.0), listOf(right.box.x, right.box.w))
        assertEquals(130.0, right.box.y!! + right.box.h!!, 0.001)
        // Centred: it keeps its centre (400, 115).
        val centre = fit(3, "CENTER", "MIDDLE", x = 395.0)
        assertEquals(listOf(400.0 - centre.textW / 2, centre.textW), listOf(centre.box.x, centre.box.w))
        assertEquals(115.0, centre.box.y!! + centre.box.h!! / 2, 0.001)
    }

    @Test
    fun aTurnedTextSwapsItsSidesAndATextIgnoringTheSafeZoneUsesTheWholeSide() {
        val turned = fit(4, "LEFT", "TOP", x = 100.0, rotate = 90.0)
        assertEquals(listOf(100.0, turned.textH, 100.0, turned.textW), listOf(turned.box.x, turned.box.w, turned.box.y, turned.box.h))
        val free = fit(5, "LEFT", "TOP", x = 700.0, ignoreSafezone = 1)
        assertEquals(listOf(800.0 - free.textW, free.textW), listOf(free.box.x, free.box.w))
    }
}
