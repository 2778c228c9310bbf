package com.zalrolix.screens.mydeals.upsell.page

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/** Maps nested button objects or flat JSON into [DesignerPoLayoutMetrics]. */
internal class DesignerPoLayoutMetricsDeserializer : JsonDeserializer<DesignerPoLayoutMetrics> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): DesignerPoLayoutMetrics {
        // Null or non-object JSON yields all-null metrics instead of throwing.
        if (json == null || !json.isJsonObject) return DesignerPoLayoutMetrics()
        val obj = json.asJsonObject
        val qty = obj.get("qty_btn")
        // The nested shape is chosen only when qty_btn is an object containing "top"; anything
        // else, including no qty_btn, is read as flat.
        return if (qty != null && qty.isJsonObject && qty.asJsonObject.has("top")) {
            DesignerPoLayoutMetricsFromNested(gson.fromJson(obj, DesignerPoLayoutNestedDto::class.java))
        } else {
            DesignerPoLayoutMetricsFromFlat(gson.fromJson(obj, DesignerPoLayoutFlatDto::class.java))
        }
    }
}
