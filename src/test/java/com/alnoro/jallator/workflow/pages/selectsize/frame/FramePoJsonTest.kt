/*
 * Checks SelectSizePersonalizedFrameHelper.loadFrameData, which reads frame_po into framePo and
 * frame_options into frameOptions. framePo holds image urls and one layout per device key.
 * getProductKey and getFrameSkuKeys are derived from frameOptions. The helper is an object, so
 * what it loads outlives a test. clear() loads an empty object after each one, and as the second
 * test shows, that resets both fields.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FramePoJsonTest {
    private val helper = SelectSizePersonalizedFrameHelper

    @After
    fun clear() = helper.loadFrameData(JSONObject())

    @Test
    fun readsFlatAndNestedDeviceLayoutsAndTheFrameOptions() {
        // The two devices use different shapes: phone has flat keys such as qty_btn_top, while
        // tablet nests them under qty_btn, add_to_order_btn and no_thanks_btn. Both map onto the
        // same fields.
        helper.loadFrameData(JSONObject("""{
          "frame_po": {
            "po_urls": ["https://img/1.png", "https://img/2.png"],
            "phone": {"qty_btn_top": 0.5, "add_to_order_btn_bg_color": "#00ff00", "no_thanks_btn_text_color": "#ffffff"},
            "tablet": {
              "qty_btn": {"top": 0.4, "text_colors": ["#111111", "#222222"]},
              "add_to_order_btn": {"width": 0.8, "text_color": "#333333"},
              "no_thanks_btn": {"text_color": "#444444"}
            },
            "version": 3
          },
          "frame_options": {"productInfo": {"sizeDisplayText": "8 X 10"}, "skuMap": {"frame_black": {}, "frame_white": {}}}
        }"""))

        val po = helper.framePo!!
        assertEquals(listOf("https://img/1.png", "https://img/2.png"), po.poUrls)
        // Only object values are devices: "version" is skipped, "po_urls" is the url list.
        assertEquals(setOf("phone", "tablet"), po.deviceLayoutMetrics.keys)

        val phone = po.deviceLayoutMetrics.getValue("phone")
        assertEquals(0.5, phone.qtyBtnTop!!, 0.0)
        assertEquals("#00ff00", phone.addToOrderBtnBgColor)
        // A single text colour is read as a one-item list.
        assertEquals(listOf("#ffffff"), phone.noThanksBtnTextColors)

        val tablet = po.deviceLayoutMetrics.getValue("tablet")
        assertEquals(0.4, tablet.qtyBtnTop!!, 0.0)
        // From the nested text_colors list, qtyBtnTextColor takes the first entry.
        assertEquals("#111111", tablet.qtyBtnTextColor)
        assertEquals(0.8, tablet.addToOrderBtnWidth!!, 0.0)
        assertEquals("#333333", tablet.addToOrderBtnTextColor)
        // A key missing from a layout reads as null.
        assertNull(tablet.addToOrderBtnTop)
        assertEquals(listOf("#444444"), tablet.noThanksBtnTextColors)

        // "8 X 10" comes back as "8x10", without spaces and in lower case.
        assertEquals("8x10", helper.getProductKey())
        // The sku keys are the names inside skuMap, compared as a set because their order is not
        // asserted.
        assertEquals(setOf("frame_black", "frame_white"), helper.getFrameSkuKeys().toSet())
    }

    @Test
    fun aPageWithoutFrameDataClearsTheEarlierOne() {
        helper.loadFrameData(JSONObject("""{"frame_po": {"po_urls": ["u"]}, "frame_options": {"skuMap": {"f": {}}}}"""))
        helper.loadFrameData(JSONObject("""{"other": 1}"""))
        // A page without frame_po and frame_options sets both fields to null rather than keeping
        // the earlier data.
        assertNull(helper.framePo)
        assertNull(helper.frameOptions)
        // With nothing loaded, the getters give an empty key and an empty list.
        assertEquals("", helper.getProductKey())
        assertEquals(emptyList<String>(), helper.getFrameSkuKeys())
    }
}
