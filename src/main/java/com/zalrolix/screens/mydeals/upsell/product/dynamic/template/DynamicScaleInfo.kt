/*
 * Holds scale factors and a pivot point read from JSON keys scale_x, scale_y, pivot_x and pivot_y;
 * a null object leaves all four at 0.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optFloat
import org.json.JSONObject

class DynamicScaleInfo(json: JSONObject?) {
    var scaleX = 0f
    var scaleY = 0f
    var pivotX = 0f
    var pivotY = 0f

    init {
        json?.let {
            scaleX = json.optFloat("scale_x")
            scaleY = json.optFloat("scale_y")
            pivotX = json.optFloat("pivot_x")
            pivotY = json.optFloat("pivot_y")
        }
    }
}
