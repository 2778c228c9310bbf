/*
 * Reads a named rectangle from JSON keys x, y, w and h; a missing position defaults to 0 and a
 * missing size to 1.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template

import org.json.JSONObject

class DynamicLayoutArea(val name: String, value: JSONObject) {
    val left: Float = value.optDouble("x", 0.0).toFloat()
    val top: Float = value.optDouble("y", 0.0).toFloat()
    val width: Float = value.optDouble("w", 1.0).toFloat()
    val height: Float = value.optDouble("h", 1.0).toFloat()
}
