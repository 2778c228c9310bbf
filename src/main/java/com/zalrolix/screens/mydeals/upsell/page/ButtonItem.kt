/*
 * Holds one button's position, size, image size, template id, text and type, built from a
 * JSONObject.
 */
package com.zalrolix.screens.mydeals.upsell.page

import org.json.JSONObject

data class ButtonItem(
    var left: Int,
    var top: Int,
    var width: Int,
    var height: Int,
    val imageWidth: Int,
    val imageHeight: Int,
    val templateId: String,
    val text: String,
    val type: String
) {
    companion object {
        /**
         * A null json gives all zeros and empty strings, and missing keys fall back to optInt's 0
         * and optString's empty default. Absent fields therefore never throw, and only the
         * position and size fields can be changed afterwards.
         */
        fun fromJson(json: JSONObject?): ButtonItem {
            val left = json?.optInt("left") ?: 0
            val top = json?.optInt("top") ?: 0
            val width = json?.optInt("width") ?: 0
            val height = json?.optInt("height") ?: 0
            val imageWidth = json?.optInt("image_width") ?: 0
            val imageHeight = json?.optInt("image_height") ?: 0
            val templateId = json?.optString("template_id") ?: ""
            val text = json?.optString("text") ?: ""
            val type = json?.optString("type") ?: ""
            return ButtonItem(left, top, width, height, imageWidth, imageHeight, templateId, text, type)
        }
    }
}
