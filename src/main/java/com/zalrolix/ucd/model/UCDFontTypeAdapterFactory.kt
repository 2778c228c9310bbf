/*
 * Gives Gson custom adapters for a single WDFont and for a String-to-WDFont map, and returns null
 * for every other type so Gson falls back to its usual adapters. The map adapter reads the JSON
 * object one key at a time and builds each font with a UCDFontTypeAdapter given that entry's key.
 * It writes each entry through UCDFontTypeAdapter.writeFont inside one JSON object.
 */
package com.zalrolix.ucd.model

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.UCDFontTypeAdapter
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import java.io.IOException
import java.lang.reflect.ParameterizedType

class UCDFontTypeAdapterFactory : TypeAdapterFactory {
    
    override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
        // A lone font gets an adapter built with a null key, while map values are given their own
        // key.
        if (type?.rawType === WDFont::class.java) {
            return UCDFontTypeAdapter(null) as TypeAdapter<T>
        } else if (type != null && type.rawType ===  Map::class.java && type.type is ParameterizedType) {
            val typeParams = (type.type as ParameterizedType).actualTypeArguments
            // Both type arguments must be exactly String and WDFont by identity; any other map
            // falls through to null.
            if (typeParams.size == 2 && typeParams[0] === String::class.java && typeParams[1] === WDFont::class.java) {
                return createMapTypeAdapter(gson) as TypeAdapter<T>
            }
        }
        // Null tells Gson to try the next factory or its built-in adapters.
        return null
    }
    
    private fun createMapTypeAdapter(gson: Gson?): TypeAdapter<Map<String, WDFont>> {
        return object : TypeAdapter<Map<String, WDFont>>() {
            @Throws(IOException::class)
            override fun write(out: JsonWriter?, value: Map<String, WDFont>?) {
                if (value == null) {
                    out?.nullValue()
                    return
                }
                // If the map is non-null but there is no writer, nothing is written.
                if (out == null) {
                    return
                }
                out.beginObject()
                for ((key, value1) in value) {
                    out.name(key)
                    UCDFontTypeAdapter.writeFont(out, value1)
                }
                out.endObject()
            }
            
            @Throws(IOException::class)
            override fun read(reader: JsonReader?): Map<String, WDFont>? {
                if (reader == null) {
                    return null
                }
                // A JSON null for the whole map gives null, not an empty map.
                if (reader.peek() === JsonToken.NULL) {
                    reader.nextNull()
                    return null
                }
                
                val map = mutableMapOf<String, WDFont>()
                reader.beginObject()
                while (reader.hasNext()) {
                    var key = reader.nextName()
                    
                    // A null value is consumed so that the reader stays on the next name, and its
                    // key is left out of the map.
                    if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                    } else {
                        val font = UCDFontTypeAdapter(key).read(reader)
                        if (font != null) {
                            // If a key repeats, the later font replaces the earlier one.
                            map[key] = font
                        }
                    }
                }
                reader.endObject()
                // An empty JSON object gives an empty map, not null.
                return map
            }
        }.nullSafe()
    }
}
