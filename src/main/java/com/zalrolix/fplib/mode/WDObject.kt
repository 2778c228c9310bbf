/*
 * Holds a rectangle given by x, y, width and height plus its labels, and converts it to and from
 * org.json objects. toJSONObject writes the four numbers and a labels array of text and confidence
 * entries; loadFromJSONObject reads the same keys back, so an object written this way loads again
 * with the same fields.
 */
package com.zalrolix.fplib.mode

import android.os.Parcelable
import com.zalrolix.exp.JSONExt.forEachJsonObject
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONObject

@Parcelize
data class WDObject(
    val x: Double,
    val y: Double,
    val width: Double,
    val height: Double,
    val labels: List<WDLabel>
) : Parcelable {
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            put("x", x)
            put("y", y)
            put("width", width)
            put("height", height)
            val labelArray = JSONArray()
            labels.forEach { label ->
                labelArray.put(JSONObject().apply {
                    put("text", label.text)
                    // A NaN confidence is left out, and on reload optDouble returns NaN for the
                    // missing key, so NaN survives the round trip.
                    if (!label.confidence.isNaN()) put("confidence", label.confidence)
                })
            }
            put("labels", labelArray)
        }
    }

    companion object {
        @JvmStatic
        fun loadFromJSONObject(json: JSONObject): WDObject? {
            // All four geometry keys must be present or the result is null; a missing labels array
            // just yields an empty list.
            if (!json.has("x") || !json.has("y") || !json.has("width") || !json.has("height")) {
                return null
            }
            val x = json.optDouble("x")
            val y = json.optDouble("y")
            val width = json.optDouble("width")
            val height = json.optDouble("height")
            val labels: MutableList<WDLabel> = mutableListOf()
            json.optJSONArray("labels")?.forEachJsonObject {
                if (it != null) labels.add(WDLabel(it.optString("text"), it.optDouble("confidence").toFloat()))
            }
            return WDObject(x, y, width, height, labels)
        }
    }
}
