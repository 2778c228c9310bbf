/*
 * Turns one JSON object into a FramePo by splitting its entries: the "po_urls" array becomes the
 * URL list, and every other object-valued entry becomes layout metrics under its own key.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class FramePoDeserializer : JsonDeserializer<FramePo> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FramePo {
        // Null or non-object input, or a missing context, yields an empty FramePo instead of an
        // error.
        if (json == null || json !is JsonObject || context == null) return FramePo()
        val jsonObject = json.asJsonObject

        val deviceMap = mutableMapOf<String, FramePoLayoutMetrics>()
        var poUrls: List<String>? = null

        for ((key, value) in jsonObject.entrySet()) {
            when {
                key == "po_urls" && value is JsonArray ->
                    poUrls = context.deserialize(value, FramePoDeserializer.listType)

                // Entries matching neither branch, such as primitives or a non-array "po_urls",
                // are skipped, while an object under "po_urls" lands in the map.
                value is JsonObject ->
                    deviceMap[key] = context.deserialize(
                        value,
                        FramePoLayoutMetrics::class.java
                    )
            }
        }

        return FramePo(deviceLayoutMetrics = deviceMap, poUrls = poUrls)
    }

    companion object {
        val listType: Type = object : TypeToken<List<String>>() {}.type
    }
}
