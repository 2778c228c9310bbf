package com.zalrolix.ucd.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive

import java.lang.reflect.Type

/**
 * Custom deserializer for a size field.
 * Reads a string or number primitive as a string; anything else becomes null.
 */
internal class PhotoUploadFSizeDeserializer : JsonDeserializer<String?> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): String? {
        when {
            json == null || json is JsonNull -> return null
            // Objects and arrays yield null instead of failing the whole parse.
            json !is JsonPrimitive -> return null
            else -> {
                val primitive = json.asJsonPrimitive
                // Booleans fall through to null.
                return when {
                    primitive.isString -> primitive.asString
                    // Numbers are returned as strings, so 2048 becomes "2048".
                    primitive.isNumber -> primitive.asNumber.toString()
                    else -> null
                }
            }
        }
    }
}
