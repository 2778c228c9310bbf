/*
 * Checks that JsonObjectComparator orders JSON strings by ascending timestamp and lets org.json's
 * JSONException through.
 */
package com.zalrolix.utils

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsonObjectComparatorTest {
    @Test
    fun ordersEventsByTimestamp() {
        val events = listOf("""{"timestamp":30,"e":"c"}""", """{"timestamp":10,"e":"a"}""", """{"timestamp":20,"e":"b"}""")
        assertEquals(listOf("a", "b", "c"), events.sortedWith(JsonObjectComparator()).map { org.json.JSONObject(it).getString("e") })
    }

    @Test(expected = JSONException::class)
    fun invalidJsonThrows() {
        // Either string could raise the exception: "{}" has no timestamp, and "not json" doesn't
        // parse; the test only expects a JSONException.
        JsonObjectComparator().compare("{}", "not json")
    }
}
