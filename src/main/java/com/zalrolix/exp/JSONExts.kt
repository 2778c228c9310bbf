package com.zalrolix.exp

import org.json.JSONArray
import org.json.JSONObject

// JSONExt's extensions at the top level, for callers that import them one by one.

/** Calls consumer with each element's JSONObject, null for elements that are not objects. */
inline fun JSONArray.forEachJsonObject(consumer: (JSONObject?) -> Any?) {
    for (i in 0 until length()) {
        consumer(optJSONObject(i))
    }
}

/** Calls action with each index and its element's JSONObject (null for elements that are not objects). */
inline fun JSONArray.forEach(action: (Int, JSONObject?) -> Unit) {
    for (i in 0 until length()) {
        action(i, optJSONObject(i))
    }
}

fun Any?.toJSON(): String? = with(JSONExt) { this@toJSON.toJSON() }

fun JSONObject.getBooleanValue(key: String, defaultValue: Boolean = false): Boolean =
    with(JSONExt) { this@getBooleanValue.getBooleanValue(key, defaultValue) }
