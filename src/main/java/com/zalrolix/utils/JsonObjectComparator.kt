/*
 * Orders JSON object strings by their numeric "timestamp" field, ascending, reparsing both strings
 * on every comparison.
 */
package com.zalrolix.utils

import org.json.JSONObject

class JsonObjectComparator: Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
                val json1 = JSONObject(o1)
                val json2 = JSONObject(o2)
                // A missing or non-numeric timestamp reads as NaN, and any comparison involving
                // NaN falls through to 1.
                val timestamp1: Double = json1.optDouble("timestamp")
                val timestamp2: Double = json2.optDouble("timestamp")
                return if(timestamp1 < timestamp2) -1 else if(timestamp1 == timestamp2) 0 else 1
        }
}
