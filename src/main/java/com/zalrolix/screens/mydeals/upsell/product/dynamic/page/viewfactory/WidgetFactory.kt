/*
 * Helpers for numeric UI params: one treats 0.0 or Double.MIN_VALUE as unset, the other picks a
 * text size.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

fun invalid(value: Double): Boolean = value == 0.0 || value == Double.MIN_VALUE

fun getTextSizeByUiParam(uiparam: DynamicUiCell.ViewParam? = null, textSize: Int? = null): Float {
    // A param size of 1 or less falls back to textSize, then 18f.
    if (uiparam != null && uiparam.textSize > 1) {
        return uiparam.textSize.toFloat()
    }

    return textSize?.toFloat() ?: 18f
}
