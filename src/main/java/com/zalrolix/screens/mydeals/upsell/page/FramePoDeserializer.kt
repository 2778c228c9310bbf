/*
 * Gson builds a DesignerPo from a JSON object: an array under po_urls becomes a string list, and
 * every other object-valued entry becomes a DesignerPoLayoutMetrics keyed by its field name.
 * Entries of any other shape are dropped.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class FramePoDeserializer : JsonDeserializer<Any> {

    override fun deserialize(
        element: JsonElement?, type: Type?, context: JsonDeserializationContext?
    ): Any {
        // A null or non-object element, or a null context, gives a no-argument DesignerPo rather
        // than throwing.
        if (element == null || element !is JsonObject || context == null) {
            return DesignerPo()
        }
        val designerJsonObject = element.asJsonObject
        val designerMap = mutableMapOf<String, DesignerPoLayoutMetrics>()
        var poUrls: List<String>? = null
        designerJsonObject.entrySet().forEach { item ->
            val key = item.key
            val value = item.value
            // An object under po_urls falls to the metrics branch and is kept as a map entry.
            if (key == "po_urls" && value is JsonArray) {
                poUrls = context.deserialize<List<String>>(
                    value, poUrlsType
                )
            } else if (value is JsonObject) {
                val subDesigner: DesignerPoLayoutMetrics = context.deserialize(
                    value, DesignerPoLayoutMetrics::class.java
                )
                designerMap[key] = subDesigner
            }
        }

        return DesignerPo(designerMap, poUrls)
    }

    companion object {
        /**
         * Holds List<String> as a generic Type so Gson keeps the element type.
         */
        private val poUrlsType: Type = object : TypeToken<List<String>>() {}.type
    }
}
