package com.zalrolix.ucd.model

import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The box a text may fill on its side (the text views and UCDFontCalculationManager lay texts in it). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDTextBoxSafeZoneTest {
    // An 800 x 600 side with a safe zone of 10 on the left and top, 20 on the right and bottom.
    private val side = UCDSubTemplate(
        id = 0, caption = "front", backDesignType = null, idLinked = null, calendarCollageLayoutId = null,
        calendarThemeId = null, calendarThemeVersion = null, applyColorToBack = null, sentimentId = null,
        webW = 800.0, webH = 600.0, safeZone = SafeZone(left = 10.0, right = 20.0, top = 10.0, bottom = 20.0),
    )

    // The side shows at half size (400 x 300) in a window placed at 100, 50 in the editor.
    private fun config(productTypeId: Int? = null) = UCDConfigurations.fromJson(
        """{"product_type_id":${productTypeId ?: "null"},"extra_overlays":[{"name":"wall","value":"W",
            "offset_w":400,"offset_h":300,"editor_offset_x":100,"editor_offset_y":50}]}"""
    )

    @Test
    fun theBoxIsTheSideInsideItsSafeZoneUnlessAnOverlayScalesIt() {
        assertEquals(RectF(10f, 10f, 780f, 580f), side.getTexBoxSafeZoneBuffer(null, forceFullWebSize = false))
        // The full web size is asked for: the overlay doesn't count.
        assertEquals(RectF(10f, 10f, 780f, 580f), side.getTexBoxSafeZoneBuffer(config()))
        // In the overlay's window: the safe zone moves with the window's offset.
        assertEquals(RectF(110f, 60f, 880f, 630f), side.getTexBoxSafeZoneBuffer(config(), forceFullWebSize = false))
        // My Deals' universal products (canvas) keep the side's own box.
        assertEquals(RectF(10f, 10f, 780f, 580f), side.getTexBoxSafeZoneBuffer(config(productTypeId = 2), forceFullWebSize = false))
    }
}
