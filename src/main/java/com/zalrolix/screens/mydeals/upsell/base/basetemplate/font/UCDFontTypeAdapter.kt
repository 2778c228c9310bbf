/*
 * Converts WDFont objects to and from flat JSON objects for Gson. The read method walks one object
 * field by field, copies each recognised key into a fresh WDFont.Builder, skips unknown or wrongly
 * typed values, and builds the font once the object closes. The write method hands off to the
 * companion writeFont, which emits the same key names from the font's properties, so its output
 * can be read back by the same adapter. The only state shared across calls is the constructor's
 * defaultFontKey, which read uses to seed the font name and to ignore fontKey in the body.
 * Failures on single fields are caught so that one bad value does not abort the whole object.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate.font

import android.text.TextUtils
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.common.MDFontCacheManager
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Gson [TypeAdapter] for [WDFont] that uses the Builder pattern.
 *
 * When [defaultFontKey] is provided, the builder is pre-loaded with it as the font name
 * and a `fontKey` in the JSON body is skipped.
 */
class UCDFontTypeAdapter(
    /** When non-null and non-empty, seeds the builder's font name before the JSON body
     *  is parsed, and `fontKey` in the JSON body will NOT override it. */
    private val defaultFontKey: String? = null
) : TypeAdapter<WDFont?>() {

    /**
     * Delegates to writeFont in the companion object, which can also be called without an adapter
     * instance; a null font is written as a JSON null.
     */
    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: WDFont?) {
        writeFont(out, value)
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): WDFont? {
        // A JSON null has to be consumed with nextNull so the stream moves past it; any token
        // other than null or an object makes beginObject below throw, and that exception is
        // outside the per-field catch.
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // A new builder is created for every read, so nothing parsed in one call leaks into the
        // next.
        val builder = WDFont.Builder()

        // Seed the builder with the default font key so it becomes the hard default.
        if (!defaultFontKey.isNullOrEmpty()) {
            // An empty defaultFontKey counts as absent: with "" the body's fontKey is used, while
            // with "A" and a body fontKey of "B" the result keeps "A".
            builder.fontName = defaultFontKey
        }

        // Holds the "title" string, which is used only after the loop and only when the type is
        // "real_script"; in every other case it is discarded.
        var localizedName: String? = null
        // Everything inside the object is read in a single pass, so when a key appears twice the
        // later value overwrites the earlier one in the builder.
        reader.beginObject()
        while (reader.hasNext()) {
            val fieldName = reader.nextName()
            // Any exception thrown by a field's branch is caught below, and parsing then goes on
            // with the next field.
            try {
                when (fieldName) {
                    "editTextDefaultFont" ->
                        if (reader.peek() === JsonToken.BOOLEAN) { builder.italic = reader.nextBoolean() } else reader.skipValue()
                    "fontKey" ->
                        // Only accept fontKey from the JSON body when no default was pre-seeded.
                        if (defaultFontKey.isNullOrEmpty()) {
                            // The JSON fontKey fills the builder's fontName, while the builder's
                            // fontKey is filled from gob_url further down.
                            if (reader.peek() !== JsonToken.NULL) { builder.fontName = reader.nextString() } else reader.skipValue()
                        } else {
                            // The value has to be consumed even when it is ignored, or the next
                            // nextName call would land on a value instead of a name.
                            reader.skipValue()
                        }
                    "name" ->
                        if (reader.peek() !== JsonToken.NULL) {
                            // Sets localizedName and displayName to the same text; the real_script
                            // step after the loop can replace both.
                            val name = reader.nextString()
                            builder.localizedName = name
                            builder.displayName = name
                        } else reader.skipValue()
                    "face" ->
                        if (reader.peek() !== JsonToken.NULL) { builder.fontFamily = reader.nextString() } else reader.skipValue()
                    "font_id" ->
                        if (reader.peek() !== JsonToken.NULL) { builder.fontStyle = reader.nextString() } else reader.skipValue()
                    "gob" ->
                        if (reader.peek() !== JsonToken.NULL) { builder.fontVariant = reader.nextString() } else reader.skipValue()
                    "gob_url" ->
                        if (reader.peek() !== JsonToken.NULL) { builder.fontKey = reader.nextString() } else reader.skipValue()
                    "fontIcon", "font_image" ->
                        if (reader.peek() !== JsonToken.NULL) { builder.fontTag = reader.nextString() } else reader.skipValue()
                    "type" ->
                        if (reader.peek() !== JsonToken.NULL) { builder.renderMode = reader.nextString() } else reader.skipValue()
                    "title" ->
                        if (reader.peek() === JsonToken.STRING) { localizedName = reader.nextString() } else reader.skipValue()
                    "face_url_s" ->
                        if (reader.peek() !== JsonToken.NULL) { builder.fontPath = reader.nextString() } else reader.skipValue()
                    "face_url" ->
                        if (reader.peek() !== JsonToken.NULL) {
                            // A number token is returned as its text by nextString, so a numeric
                            // face_url is stored as a string.
                            val fallback = reader.nextString()
                            builder.fallbackPath = fallback
                            if (!fallback.isNullOrEmpty()) {
                                // Called once for each non-empty face_url while parsing; a
                                // duplicate key calls it again, and an empty string stores the
                                // path without preloading.
                                MDFontCacheManager.getInstance().preloadFontAsync(fallback)
                            }
                        } else {
                            reader.skipValue()
                        }
                    "is_system_font" ->
                        if (reader.peek() === JsonToken.BOOLEAN) { builder.systemDefault = reader.nextBoolean() } else reader.skipValue()
                    "is_hidden" ->
                        if (reader.peek() === JsonToken.BOOLEAN) { builder.embedded = reader.nextBoolean() } else reader.skipValue()
                    "onlyDesignerBook", "is_foiltext_hidden" ->
                        if (reader.peek() === JsonToken.BOOLEAN) reader.nextBoolean() else reader.skipValue()
                    "font_size" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.lineCount = reader.nextInt() } else reader.skipValue()
                    "rating_width" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.minSize = reader.nextInt() } else reader.skipValue()
                    "rating_height" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.maxSize = reader.nextInt() } else reader.skipValue()
                    "random_seed" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.sampleCount = reader.nextInt() } else reader.skipValue()
                    "sort" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.styleIndex = reader.nextInt() } else reader.skipValue()
                    "refText" ->
                        if (reader.peek() !== JsonToken.NULL) { builder.sampleText = reader.nextString() } else reader.skipValue()
                    "char_ranges" ->
                        // Each range is a [start, end] array; a range is kept only when both are numbers.
                        if (reader.peek() === JsonToken.BEGIN_ARRAY) {
                            // Example: [[65,90],[97],["x",5],7] gives one range {start=65,end=90};
                            // [97] has no end, ["x",5] has no numeric start, and 7 is not an
                            // array.
                            val ranges = ArrayList<HashMap<String, Int>>()
                            reader.beginArray()
                            while (reader.hasNext()) {
                                if (reader.peek() === JsonToken.BEGIN_ARRAY) {
                                    reader.beginArray()
                                    var start = 0
                                    var end = 0
                                    // Set only when a numeric start is read, and cleared whenever
                                    // the second slot is missing or not a number.
                                    var hasRange = false
                                    if (reader.hasNext() && reader.peek() === JsonToken.NUMBER) {
                                        start = reader.nextInt(); hasRange = true
                                    } else if (reader.hasNext()) {
                                        reader.skipValue()
                                    }
                                    if (reader.hasNext() && reader.peek() === JsonToken.NUMBER) {
                                        end = reader.nextInt()
                                    } else {
                                        if (reader.hasNext()) reader.skipValue()
                                        hasRange = false
                                    }
                                    // Elements after the first two are skipped, so [1,2,3] keeps
                                    // the range 1 to 2.
                                    while (reader.hasNext()) reader.skipValue()
                                    reader.endArray()
                                    if (hasRange) {
                                        ranges.add(hashMapOf("start" to start, "end" to end))
                                    }
                                } else {
                                    reader.skipValue()
                                }
                            }
                            reader.endArray()
                            // Assigned even when no range survives, so an empty or entirely
                            // invalid array gives the builder an empty list rather than leaving
                            // the field unset.
                            builder.ranges = ranges
                        } else reader.skipValue()
                    "font_sizes" ->
                        if (reader.peek() === JsonToken.BEGIN_ARRAY) {
                            // Only numeric elements are kept, in order: [12,"a",14] becomes
                            // [12,14], and the result is passed to setWarningCodes.
                            val fontSizes = JSONArray()
                            reader.beginArray()
                            while (reader.hasNext()) {
                                if (reader.peek() === JsonToken.NUMBER) fontSizes.put(reader.nextInt()) else reader.skipValue()
                            }
                            reader.endArray()
                            builder.setWarningCodes(fontSizes)
                        } else reader.skipValue()
                    "acssii_mapping" ->
                        if (reader.peek() === JsonToken.BEGIN_OBJECT) {
                            // Each non-null value is stored as a string under its key, so {"a":65}
                            // becomes {"a":"65"}.
                            val codeMap = JSONObject()
                            reader.beginObject()
                            while (reader.hasNext()) {
                                val k = reader.nextName()
                                if (reader.peek() !== JsonToken.NULL) {
                                    // A failure to read or store one entry is logged through
                                    // LoggerUtil rather than ending the field.
                                    try { codeMap.put(k, reader.nextString()) } catch (e: Exception) { LoggerUtil.logException(e) }
                                } else reader.skipValue()
                            }
                            reader.endObject()
                            builder.setCodeMap(codeMap)
                        } else reader.skipValue()
                    "line_spacing_android" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.strokeWidth = reader.nextDouble().toFloat() } else reader.skipValue()
                    "runesString" ->
                        if (reader.peek() !== JsonToken.NULL) { builder.fontSource = reader.nextString() } else reader.skipValue()
                    "text_x_offset_android" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.outlineWidth = reader.nextDouble().toFloat() } else reader.skipValue()
                    "text_top_offset_android" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.lineScale = reader.nextDouble().toFloat() } else reader.skipValue()
                    "text_scale_android" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.horizontalScale = reader.nextDouble().toFloat() } else reader.skipValue()
                    "text_padding_scale_android" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.shadowOffset = reader.nextDouble().toFloat() } else reader.skipValue()
                    "text_spacing_android" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.defaultLetterSpacing = reader.nextDouble().toFloat() } else reader.skipValue()
                    "text_tracking" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.size = reader.nextInt() } else reader.skipValue()
                    "line_space" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.lineSpacing = reader.nextDouble().toFloat() } else reader.skipValue()
                    "wordSpacingVariance" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.tracking = reader.nextDouble().toFloat() } else reader.skipValue()
                    "charMaxLength" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.weight = reader.nextInt() } else reader.skipValue()
                    "edit_font_size_android" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.alignment = reader.nextInt() } else reader.skipValue()
                    "bounding_box" ->
                        if (reader.peek() === JsonToken.NUMBER) { builder.scale = reader.nextDouble().toFloat() } else reader.skipValue()
                    else -> reader.skipValue()
                }
            } catch (e: Exception) {
                // Tries to skip the value so the loop can continue, and ignores any failure from
                // that attempt.
                try { reader.skipValue() } catch (_: Exception) {}
            }
        }
        // Outside the per-field catch, so a malformed end of object is passed to the caller.
        reader.endObject()

        // Real script fonts take their names from the title.
        if (TextUtils.equals(builder.renderMode, "real_script")) {
            // Replaces the family and both names with the title, even when no title string was
            // read: with type "real_script", name "Foo" and no title, all three become null.
            // TextUtils.equals treats a null renderMode as not equal.
            builder.fontFamily = localizedName
            builder.localizedName = localizedName
            builder.displayName = localizedName
        }
        return builder.build()
    }

    companion object {
        /**
         * Writes one JSON object per font, using the same key names that read accepts.
         */
        @Throws(IOException::class)
        fun writeFont(out: JsonWriter, font: WDFont?) {
            // A null font becomes a JSON null, with no object opened.
            if (font == null) { out.nullValue(); return }
            out.beginObject()
            // An exception anywhere in this block stops the remaining properties, but endObject
            // below is still called.
            try {
                // Null string properties are left out entirely rather than written as null.
                font.fontName?.let { out.name("fontKey").value(it) }
                font.localizedName?.let { out.name("name").value(it) }
                font.fontFamily?.let { out.name("face").value(it) }
                font.fontPath?.let { out.name("face_url_s").value(it) }
                font.fallbackPath?.let { out.name("face_url").value(it) }
                font.renderMode?.let { out.name("type").value(it) }
                font.fontStyle?.let { out.name("font_id").value(it) }
                font.getSampleText()?.let { out.name("refText").value(it) }
                font.fontVariant?.let { out.name("gob").value(it) }
                font.fontKey?.let { out.name("gob_url").value(it) }
                font.fontTag?.let { out.name("fontIcon").value(it) }
                font.fontSource?.let { out.name("runesString").value(it) }
                // resolveTitle runs before the title is written, and the title is always taken
                // from fontFamily; a null fontFamily goes to JsonWriter.value as null and follows
                // the writer's null handling.
                font.resolveTitle()
                out.name("title").value(font.fontFamily)
                // fontTag is written under both fontIcon and font_image, and read maps both keys
                // back into fontTag.
                font.fontTag?.let { out.name("font_image").value(it) }

                font.codeMap?.let { map ->
                    if (map.isNotEmpty()) {
                        out.name("acssii_mapping"); out.beginObject()
                        // Keys and non-null values are written through toString, and a null value
                        // is written as null.
                        for ((k, v) in map) out.name(k.toString()).value(v?.toString())
                        out.endObject()
                    }
                }
                font.intList?.let { list ->
                    if (list.isNotEmpty()) {
                        // Written only when intList is non-empty; read turns this key back into
                        // the list passed to setWarningCodes.
                        out.name("font_sizes"); out.beginArray()
                        for (s in list) out.value(s as Number?)
                        out.endArray()
                    }
                }

                // Boolean and int properties are always written, including false and 0.
                out.name("is_hidden").value(font.embedded)
                out.name("is_system_font").value(font.systemDefault)
                // These two flags are always written as false, and read consumes them without
                // storing them.
                out.name("onlyDesignerBook").value(false)
                out.name("is_foiltext_hidden").value(false)
                // Written from italic, the property that read fills from this key.
                out.name("editTextDefaultFont").value(font.italic)

                out.name("text_tracking").value(font.size)
                // The check is false for NaN and for both infinities, so a scale of NaN leaves out
                // bounding_box while 1.5 is written. The same check guards each float field below.
                if (Math.abs(font.scale) <= Float.MAX_VALUE) out.name("bounding_box").value(font.scale)
                if (Math.abs(font.lineScale) <= Float.MAX_VALUE) out.name("text_top_offset_android").value(font.lineScale)
                if (Math.abs(font.outlineWidth) <= Float.MAX_VALUE) out.name("text_x_offset_android").value(font.outlineWidth)
                // Written from styleIndex, which read fills from the same sort key.
                out.name("sort").value(font.styleIndex)
                if (Math.abs(font.defaultLetterSpacing) <= Float.MAX_VALUE) out.name("text_spacing_android").value(font.defaultLetterSpacing)
                if (Math.abs(font.strokeWidth) <= Float.MAX_VALUE) out.name("line_spacing_android").value(font.strokeWidth)
                if (Math.abs(font.shadowOffset) <= Float.MAX_VALUE) out.name("text_padding_scale_android").value(font.shadowOffset)
                out.name("edit_font_size_android").value(font.alignment)
                if (Math.abs(font.horizontalScale) <= Float.MAX_VALUE) out.name("text_scale_android").value(font.horizontalScale)
                // Written from lineCount, which read fills from the same font_size key; the same
                // key pairing holds for each int field in this block.
                out.name("font_size").value(font.lineCount)
                if (Math.abs(font.lineSpacing) <= Float.MAX_VALUE) out.name("line_space").value(font.lineSpacing)
                out.name("rating_width").value(font.minSize)
                out.name("rating_height").value(font.maxSize)
                out.name("random_seed").value(font.sampleCount)
                if (Math.abs(font.tracking) <= Float.MAX_VALUE) out.name("wordSpacingVariance").value(font.tracking)
                out.name("charMaxLength").value(font.weight)
                // Written only when ranges is non-empty; read turns each [start, end] pair back
                // into a map.
                font.ranges?.let { ranges ->
                    if (ranges.isNotEmpty()) {
                        out.name("char_ranges"); out.beginArray()
                        // Each range map is written as a two-element array of its start and end; a
                        // range that fails to write is skipped by the inner catch.
                        for (r in ranges) { try { out.beginArray(); out.value((r as Map<*, *>)["start"] as Number?); out.value(r["end"] as Number?); out.endArray() } catch (_: Exception) {} }
                        out.endArray()
                    }
                }
            } catch (_: Exception) {}
            // Always reached, because the exceptions above are caught inside the object.
            out.endObject()
        }
    }
}
