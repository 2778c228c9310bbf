/*
 * Gson adapter that builds FramePoLayoutMetrics from either of two JSON shapes. It inspects the
 * root object once, then parses the whole object into the nested or flat DTO and passes that DTO
 * to the matching conversion function.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Deserializes layout: either flat (qty_btn_top, ...) or nested (qty_btn: { top, width, height, bg_color, text_color }).
 */
internal class FramePoLayoutMetricsDeserializer : JsonDeserializer<FramePoLayoutMetrics> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FramePoLayoutMetrics {
        // Null, JsonNull, arrays and primitives yield metrics with every field null instead of
        // throwing.
        if (json !is JsonObject) {
            return FramePoLayoutMetrics()
        }
        val root = json.asJsonObject
        val qtyBtn = root.get("qty_btn")
        // Nested parsing is chosen only when qty_btn is an object with top, so
        // {"qty_btn":{"width":10}} is parsed as flat.
        if (qtyBtn is JsonObject && qtyBtn.has("top")) {
            val nested = gson.fromJson(root, FramePoLayoutNestedDto::class.java)
            return framePoLayoutMetricsFromNested(nested)
        }
        val flat = gson.fromJson(root, FramePoLayoutFlatDto::class.java)
        return framePoLayoutMetricsFromFlat(flat)
    }
}
