/*
 * Builds a config whose overlay map is keyed by device name and checks which overlay overlayFor
 * picks for each device type. Each overlay carries its own key in its first field, which reads
 * back as dynamicImageUrl, so the returned value shows which entry was chosen.
 */
package com.zalrolix.screens.mydeals.featured

import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class FeaturedMyDealConfigTest {

    private fun overlay(name: String) = FeaturedOverlay(name, null, arrayListOf(), 1, 1)

    @Test
    fun eachDeviceTypeReadsItsOverlayAndOthersTheIphoneOne() {
        val overlays = linkedMapOf("ipad" to overlay("ipad"), "aspect_ratio_2" to overlay("aspect_ratio_2"),
            "android_folded" to overlay("android_folded"), "iphone" to overlay("iphone"))
        val config = FeaturedMyDealConfig(null, overlays, null, null, null, null, null)
        assertEquals("ipad", config.overlayFor(DEVICE_TYPE.PAD_3x4)?.dynamicImageUrl)
        assertEquals("aspect_ratio_2", config.overlayFor(DEVICE_TYPE.PHONE_1x2)?.dynamicImageUrl)
        assertEquals("android_folded", config.overlayFor(DEVICE_TYPE.PHONE_FOLDED)?.dynamicImageUrl)
        // A phone type with no entry of its own reads the "iphone" overlay.
        assertEquals("iphone", config.overlayFor(DEVICE_TYPE.PHONE_3_5)?.dynamicImageUrl)
        overlays.remove("ipad")
        // The config sees the removal from the map it was given, and a pad does not fall back to
        // the "iphone" entry.
        assertNull(config.overlayFor(DEVICE_TYPE.PAD_3x4))
    }
}
