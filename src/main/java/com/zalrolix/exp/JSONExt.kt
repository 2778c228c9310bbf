/*
 * Adds extension helpers for org.json JSONObject and JSONArray, plus static wrappers so Java
 * callers can reach the same logic. The array helpers walk indexes 0 until length() and read each
 * element with optJSONObject, so elements that are not objects are skipped by the filter and
 * arrive as null in forEachJsonObject. Conversions go through Gson: jsonToMap parses the object's
 * string form, and toJSON serializes any value with the shared GSONUtil instance. The writers and
 * safePut catch their own failures and either log or ignore them, so callers get no error signal.
 */
package com.zalrolix.exp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPOutputStream
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JSONExt {
    /**
     * Builds a new array and leaves the receiver unchanged; for example [{a:1}, 5, {a:2}] with
     * predicate a == 2 gives [{a:2}].
     */
    inline fun JSONArray.filterJsonObjects(predicate: (JSONObject) -> Boolean): JSONArray {
        val filtered = JSONArray()
        for (i in 0 until length()) {
            optJSONObject(i)?.let { jsonObject ->
                if (predicate(jsonObject)) {
                    filtered.put(jsonObject)
                }
            }
        }
        return filtered
    }

    // 遍历
    inline fun JSONArray.forEachJsonObject(consumer: (JSONObject?) -> Unit) {
        // Calls the consumer exactly length() times, passing null for any element that is not a
        // JSONObject.
        for (i in 0 until length()) {
            consumer(optJSONObject(i))
        }
    }

    fun JSONObject.jsonToMap(): Map<String, Any?> {
        return try {
            val gson = Gson()
            val type = object : TypeToken<Map<String, Any?>>() {}.type
            // Gson maps every JSON number to Double for an Any? target, so {"n":1} gives n = 1.0.
            gson.fromJson(this.toString(), type)
        } catch (e: Exception) {
            // Any parse failure returns an empty map rather than throwing.
            emptyMap()
        }
    }

    @JvmStatic
    fun JSONObject.getBooleanValue(key: String, defaultValue: Boolean = false): Boolean {
        return JSONUtil.optBoolean(this, key, defaultValue)
    }

    @JvmStatic
    @JvmName("mergeJSONObjectsExt")
    fun JSONObject.mergeJSONObjects(vararg jsonObjects: JSONObject) : JSONObject  {
        // Mutates and returns the receiver; later sources win on key clashes, so {a:1} merged with
        // {a:2,b:3} becomes {a:2,b:3}.
        jsonObjects.forEach { jsonObject ->
            jsonObject.keys().forEach { key ->
                this.put(key, jsonObject[key])
            }
        }
        return this
    }

    @JvmStatic
    fun JSONArray.mergeJsonArray(vararg arrays: JSONArray) : JSONArray  {
        // Appends each element of each source array in order, read through forEachJsonObject.
        arrays.forEach { jsonObject ->
            jsonObject.forEachJsonObject { jsonObject ->
                this.put(jsonObject)
            }
        }
        return this
    }

    @JvmStatic
    @JvmName("safePutExt")
    fun JSONObject.safePut(name: String?, value: Any?) {
        // A null name or value is dropped silently, without logging.
        if (name == null || value == null) return
        try {
            // Only these eight types are stored; any other type, such as Short, is logged and not
            // put, and org.json's JSONException, for example for a NaN double, is logged as well.
            when (value) {
                is Int -> this.put(name, value)
                is Long -> this.put(name, value)
                is Float -> this.put(name, value)
                is Double -> this.put(name, value)
                is Boolean -> this.put(name, value)
                is String -> this.put(name, value)
                is JSONObject -> this.put(name, value)
                is JSONArray -> this.put(name, value)
                else -> LoggerUtil.logException(
                    "JSONExt",
                    IllegalArgumentException("Unsupported type ${value::class.java.simpleName} for key $name")
                )
            }
        } catch (e: JSONException) {
            LoggerUtil.logException("JSONExt", e)
        }
    }

    @JvmStatic
    @JvmName("toJSONExt")
    fun Any?.toJSON(): String? {
        return this?.let {
            // A null receiver returns null rather than the string "null".
            GSONUtil.getGsonInstance().toJson(it)
        }
    }

    @JvmStatic
    @JvmName("writeJSONExt")
    fun JSONObject.writeJSON(file: File?) {
        try {
            file?.run {
                // Overwrites the file with the UTF-8 bytes of the object's string form; a null
                // file writes nothing.
                FileOutputStream(this).use { fileOutputStream ->
                    fileOutputStream.write(this@writeJSON.toString().toByteArray())
                }
            }
        } catch (e: Exception) {
            // 写入失败时忽略
        }
    }

    @JvmStatic
    @JvmName("writeJSONStringExt")
    fun JSONObject.writeJSONString(stream: ByteArrayOutputStream?) {
        try {
            if (stream == null) return
            // Closing the writer at the end of use also closes the GZIPOutputStream, which writes
            // the gzip trailer, so the stream holds complete compressed data only after this
            // block.
            OutputStreamWriter(GZIPOutputStream(stream), StandardCharsets.UTF_8).use { writer ->
                writer.write(this.toString())
                writer.flush()
            }
        } catch (e: Exception) {
            // 写入失败时忽略
        }
    }

    // The same as plain functions, for callers that write JSONExt.safePut(json, name, value).
    @JvmStatic
    fun safePut(json: JSONObject?, name: String?, value: Any?) = json?.safePut(name, value)

    /**
     * Java-facing wrapper with the same null handling as the extension.
     */
    @JvmStatic
    fun toJSON(value: Any?): String? = value.toJSON()

    @JvmStatic
    fun mergeJSONObjects(target: JSONObject, vararg jsonObjects: JSONObject): JSONObject = target.mergeJSONObjects(*jsonObjects)

    @JvmStatic
    fun writeJSONString(json: JSONObject, stream: ByteArrayOutputStream?) = json.writeJSONString(stream)

    @JvmStatic
    fun writeJSON(json: JSONObject, file: File?) = json.writeJSON(file)

    @JvmName("jsonToMapOf")
    fun jsonToMap(json: JSONObject): Map<String, Any?> = json.jsonToMap()

    /**
     * Inline, so a return inside the predicate can exit the caller.
     */
    inline fun filter(array: JSONArray, predicate: (JSONObject) -> Boolean): JSONArray = array.filterJsonObjects(predicate)

    @JvmName("forEachJsonObjectOf")
    inline fun forEachJsonObject(array: JSONArray, consumer: (JSONObject?) -> Unit) = array.forEachJsonObject(consumer)
}
