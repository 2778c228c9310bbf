/*
 * Covers three JSONExt helpers. safePut skips a null key, a null value or a type it does not
 * support. mergeJSONObjects lets later objects overwrite earlier keys. The forEachJsonObject
 * extension visits every array element and passes null where an element is not an object.
 */
package com.zalrolix.exp

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JSONExtTest {
    @Test
    fun safePutKeepsSupportedValuesOnly() {
        val json = JSONObject()
        JSONExt.safePut(json, "count", 3)
        JSONExt.safePut(json, "name", "a")
        // A null key and a null value are both ignored quietly, with no exception and no entry
        // added.
        JSONExt.safePut(json, null, "dropped")
        JSONExt.safePut(json, "none", null)
        // A Kotlin List is not among the stored types, so the key is never added.
        JSONExt.safePut(json, "list", listOf(1, 2))
        assertEquals(listOf("count", "name"), json.keys().asSequence().sorted().toList())
        assertFalse(json.has("list"))
    }

    @Test
    fun mergeAndWalkArrays() {
        // The objects are merged from left to right, so "b" is 1, then 2, and ends as 3 from the
        // last object.
        val merged = JSONExt.mergeJSONObjects(JSONObject("""{"a":1,"b":1}"""), JSONObject("""{"b":2}"""), JSONObject("""{"b":3}"""))
        assertEquals(3, merged.getInt("b"))
        val seen = mutableListOf<String?>()
        // The number 5 still triggers the callback, with null, so callbacks stay one per element.
        JSONArray("""[{"id":"x"}, 5, {"id":"y"}]""").forEachJsonObject { seen.add(it?.optString("id")) }
        assertEquals(listOf("x", null, "y"), seen)
    }
}
