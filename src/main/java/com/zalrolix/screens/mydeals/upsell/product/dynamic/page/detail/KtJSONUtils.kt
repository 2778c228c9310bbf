/*
 * Extends org.json arrays and objects with loops, a search and converters into Kotlin lists,
 * arrays and maps. The opt helpers return a default or an empty collection when a key is missing
 * or holds another type, instead of throwing.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import java.util.ArrayList
import java.util.LinkedHashMap
import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.find(predicate: (JSONObject) -> Boolean): JSONObject? {
    for (i in 0 until length()) {
        // Every element up to the match must be a JSON object; any other element makes the !!
        // throw a NullPointerException.
        val item = optJSONObject(i)!!
        if (predicate(item)) return item
    }
    return null
}
fun JSONObject.forEach(consumer: (String, Any?) -> Unit) {
    // names() is null for an object with no keys, so the consumer is then never called.
    val keys = names() ?: return
    for (i in 0 until keys.length()) {
        val k = keys.getString(i)!!
        val v = opt(k)
        consumer(k, v)
    }
}
fun JSONArray.forEachIndexed(consumer: (i:Int, v:Any?) -> Unit) {
    for (i in 0 until length()) {
        val v = opt(i)
        consumer(i, v)
    }
}
fun <T> JSONArray.mapNotNull(transform: (di: JSONObject) -> T?): List<T> {
    val dest = ArrayList<T>()
    forEach {
        val mapped = transform(it)
        if (mapped != null) dest.add(mapped)
    }
    return dest
}
fun JSONArray.toJSONList():List<JSONObject?> {
    val objects = ArrayList<JSONObject?>()
    forEach {
        objects.add(it)
    }
    return objects
}
fun JSONArray.mapToStringList():List<String> {
    val values = ArrayList<String>()
    forEachIndexed { i, _ ->
        val v = optString(i)
        values.add(v)
    }
    return values
}


// Treats "1" or a case-insensitive "true" as true; any other present value is false.
public inline fun JSONObject?.optBooleanCompat(
    key: String?, defaultValue: Boolean = false
): Boolean {
    // Example: 1, "1", true and "TRUE" all give true; "yes" or an empty string gives false, not
    // defaultValue.
    return when {
        this == null -> defaultValue
        !has(key) -> defaultValue
        else -> {
            "1" == optString(key) || optString(key).equals("true", true)
        }
    }
}

fun JSONObject.optFirst(): JSONObject {
    // Example: {"a":{"x":1}} yields {"x":1}, while {"a":5} or an empty object yields the receiver
    // itself.
    if (length() == 0) return this
    val key = names()?.optString(0)
    return optJSONObject(key) ?: this
}

public inline fun JSONObject.optFloat(
    key: String?, defValue: Float = 0f
): Float {
    if (key.isNullOrEmpty()) return defValue
    val valDouble = optDouble(key, defValue.toDouble())
    // A missing or non-numeric key yields defValue through optDouble's fallback, but a NaN result
    // gives 0f whatever defValue is.
    return if (valDouble.isNaN()) 0f else valDouble.toFloat()
}


public inline fun JSONObject.optFloatArray(key: String): FloatArray {
    val hasKey = has(key)
    if (!hasKey) return FloatArray(0)
    return when (val value = opt(key)) {
        is JSONArray -> {
            val result = FloatArray(value.length())
            value.forEachIndexed { i: Int, _: Any? ->
                result[i] = value.optDouble(i).toFloat()
            }
            return result
        }

        else -> FloatArray(0)
    }
}
public inline fun JSONObject.optIntList(key: String): ArrayList<Int> {
    val list = ArrayList<Int>()
    val value: Any = opt(key) ?: return list
    // A bare Int is wrapped as a one-item list; any other non-array value, such as a String,
    // yields an empty list.
    when (value) {
        is JSONArray -> {
            value.forEachIndexed { i, _ ->
                list.add(value.optInt(i))
            }
        }
        is Int -> {
            list.add(value)
        }
    }
    return list
}
public inline fun JSONObject.optStringList(key: String): ArrayList<String> {
    val list = ArrayList<String>()
    val value: Any = opt(key) ?: return list
    when (value) {
        is JSONArray -> {
            value.forEachIndexed { i, _ ->
                list.add(value.optString(i))
            }
        }
        is String -> {
            list.add(value)
        }
    }
    return list
}
public inline fun JSONObject.optStringMap(key: String): Map<String, String> {
    val map = LinkedHashMap<String, String>()
    // Only a nested object fills the map; each value is read with optString, and insertion follows
    // names() order.
    when (val value = opt(key)) {
        is JSONObject -> {
            value.forEach { k, _ ->
                val v = value.optString(k)
                map[k] = v
            }
        }
    }
    return map
}

fun JSONArray.forEach(consumer: (JSONObject) -> Unit) {
    for (i in 0 until length()) {
        // optJSONObject gives null for elements that are not objects, and that null is passed on
        // to the consumer.
        consumer(optJSONObject(i))
    }
}
