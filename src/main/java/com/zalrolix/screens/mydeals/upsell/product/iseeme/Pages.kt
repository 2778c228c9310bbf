/*
 * A URL paired with a page count, built from a JSON object.
 */
package com.zalrolix.screens.mydeals.upsell.product.iseeme

import org.json.JSONObject

data class Pages(val url: String, val pages: Int) {
    companion object {
        fun fromJson(json: JSONObject?): Pages? {
            // Absent fields give an empty url or zero pages; only null input returns null.
            json?.let {
                val url = it.optString("url")
                val pages = it.optInt("pages")
                return Pages(url, pages)
            }
            return null
        }
    }
}
