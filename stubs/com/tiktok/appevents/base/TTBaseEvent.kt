// Stand-in for the TikTok business SDK (analytics, not served here): an event, its name, category and properties.
package com.tiktok.appevents.base

import org.json.JSONObject

class TTBaseEvent private constructor(val eventName: String, val category: String?, val properties: JSONObject) {
    class Builder internal constructor(private val eventName: String, private val category: String?) {
        private val properties = JSONObject()

        fun addProperty(key: String, value: Any?): Builder = apply { properties.put(key, value) }
        fun build(): TTBaseEvent = TTBaseEvent(eventName, category, properties)
    }

    companion object {
        @JvmStatic
        fun newBuilder(eventName: String): Builder = Builder(eventName, null)

        @JvmStatic
        fun newBuilder(eventName: String, category: String): Builder = Builder(eventName, category)
    }
}
