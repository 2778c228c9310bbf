/*
 * Converts a PersistableBundle to and from a JSON string, and converts between Bundle and
 * PersistableBundle. saveToString writes each supported value into a JSON object, plus a side
 * object tagging doubles and longs. parsePersistableBundleFromString reads that string back, using
 * the tags to restore doubles and longs, and otherwise infers each type from the JSON value. Parse
 * failures are logged rather than thrown.
 */
package com.zalrolix.gallerylib.exp

import android.os.Bundle
import android.os.PersistableBundle
import androidx.core.os.persistableBundleOf
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * org.json writes a whole double such as 2.0 as 2, which reads back as an Int, as does a long that
 * fits an Int; so saveToString lists the keys of doubles and longs, by type, under this key.
 */
private const val TYPES_KEY = "persistableBundleTypes"

/**
 * A null input gives an empty bundle. If parsing throws partway, the entries already put are kept
 * and returned.
 */
fun parsePersistableBundleFromString(value: String?): PersistableBundle {
    val persistableBundle = PersistableBundle()
    try {
        if (value != null) {
            val json = JSONObject(value)
            // Strings saved without the types read as before.
            val types = json.remove(TYPES_KEY) as? JSONObject
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json.get(key)
                // optString yields an empty string for untagged keys, so those fall through to
                // type inference below.
                val type = types?.optString(key)
                if (value == null) {
                    persistableBundle.putString(key, null)
                } else if (value is Number && type == "double") {
                    persistableBundle.putDouble(key, value.toDouble())
                } else if (value is Number && type == "long") {
                    persistableBundle.putLong(key, value.toLong())
                } else if (value is JSONArray && type == "double") {
                    persistableBundle.putDoubleArray(key, DoubleArray(value.length()) { value.getDouble(it) })
                } else if (value is JSONArray && type == "long") {
                    persistableBundle.putLongArray(key, LongArray(value.length()) { value.getLong(it) })
                } else if (value is Boolean) {
                    persistableBundle.putBoolean(key, value)
                } else if (value is Double) {
                    persistableBundle.putDouble(key, value)
                } else if (value is Int) {
                    persistableBundle.putInt(key, value)
                } else if (value is Long) {
                    persistableBundle.putLong(key, value)
                } else if (value is String) {
                    persistableBundle.putString(key, value)
                } else if (value is JSONArray) {
                    val length = value.length()
                    val array = kotlin.arrayOfNulls<Any>(length)
                    var i = 0
                    val length1 = value.length()
                    while (i < length1) {
                        array[i] = value[i]
                        i++
                    }
                    var strList = ArrayList<String>()
                    var i1 = 0
                    while (i1 < length) {
                        val element = array[i1]
                        if (element is String) {
                            strList.add(element)
                        }
                        i1++
                    }
                    if (strList.isNotEmpty()) {
                        persistableBundle.putStringArray(key, strList.toTypedArray())
                        // Each continue skips the remaining type guesses once one array has been
                        // stored.
                        continue
                    }
                    var boolList = ArrayList<Boolean>()
                    var i2 = 0
                    while (i2 < length) {
                        val element = array[i2]
                        if (element is Boolean) {
                            boolList.add(element)
                        }
                        i2++
                    }
                    if (boolList.isNotEmpty()) {
                        persistableBundle.putBooleanArray(key, boolList.toBooleanArray())
                        continue
                    }
                    val doubleList = ArrayList<Double>()
                    var i3 = 0
                    while (i3 < length) {
                        val element = array[i3]
                        if (element is Double) {
                            doubleList.add(element)
                        }
                        i3++
                    }
                    if (doubleList.isNotEmpty()) {
                        persistableBundle.putDoubleArray(key, doubleList.toDoubleArray())
                        continue
                    }
                    val intList = ArrayList<Int>()
                    var i4 = 0
                    while (i4 < length) {
                        val element = array[i4]
                        if (element is Int) {
                            intList.add(element)
                        }
                        i4++
                    }
                    if (intList.isNotEmpty()) {
                        persistableBundle.putIntArray(key, intList.toIntArray())
                        continue
                    }
                    val longList = mutableListOf<Long>()
                    var i5 = 0
                    while (i5 < length) {
                        val element = array[i5]
                        if (element is Long) {
                            longList.add(element)
                        }
                        i5++
                    }
                    // If no element matches any type (an empty array, for example), nothing is
                    // stored for the key.
                    if (longList.isNotEmpty()) {
                        persistableBundle.putLongArray(key, longList.toLongArray())
                    }
                }
            }
        }
    } catch (e: Exception) {
        LoggerUtil.logException("exception:", e);
    }
    return persistableBundle
}

/**
 * Booleans, doubles, ints, longs, strings, their primitive arrays and String arrays are written.
 * Values of any other type are left out of the JSON.
 */
fun PersistableBundle.saveToString(): String {
    val jsonObject = JSONObject()
    val types = JSONObject()
    val keys = keySet()
    for (key in keys) {
        val v = get(key)
        if (v == null) {
            jsonObject.put(key, null)
        } else if (v is Boolean) {
            jsonObject.put(key, v)
        } else if (v is Double) {
            jsonObject.put(key, v)
            types.put(key, "double")
        } else if (v is Int) {
            jsonObject.put(key, v)
        } else if (v is Long) {
            jsonObject.put(key, v)
            types.put(key, "long")
        } else if (v is String) {
            jsonObject.put(key, v)
        } else if (v is BooleanArray) {
            jsonObject.put(key, JSONArray(v))
        } else if (v is DoubleArray) {
            jsonObject.put(key, JSONArray(v))
            types.put(key, "double")
        } else if (v is IntArray) {
            jsonObject.put(key, JSONArray(v))
        } else if (v is LongArray) {
            jsonObject.put(key, JSONArray(v))
            types.put(key, "long")
        } else if (v is Array<*>) {
            // Only arrays whose component type is String are written; other object arrays are
            // skipped.
            val type = v.javaClass.componentType!!
            if (java.lang.String::class.java.isAssignableFrom(type)) {
                jsonObject.put(key, JSONArray(v))
            }
        }
    }
    // The tag object is added only when something needs it, so bundles without doubles or longs
    // produce plain JSON that the untagged reading path handles.
    if (types.length() > 0) jsonObject.put(TYPES_KEY, types)
    return jsonObject.toString()
}

fun PersistableBundle.toBundle(): Bundle {
    val bundle = Bundle()
    // putAll copies every mapping into a new Bundle, leaving this bundle unchanged.
    bundle.putAll(this)
    return bundle
}

fun Bundle.toPersistableBundle(): PersistableBundle {
    val pairs = arrayListOf<Pair<String, *>>()
    for (key in keySet()) {
        pairs.add(key to get(key))
    }
    // persistableBundleOf throws IllegalArgumentException for any value type a PersistableBundle
    // cannot hold.
    return persistableBundleOf(*pairs.toTypedArray())
}
