/*
 * Holds only a Style value type bundling a loading indicator's dp dimensions, colours, elevation
 * and fade timing; the outer class has no behaviour.
 */
package com.zalrolix.utils

import androidx.annotation.ColorInt

class LightweightLoadingHandler {

    data class Style(val containerSizeDp: Float,
                     val spinnerSizeDp: Float,
                     val cornerRadiusDp: Float,
                     val topMarginDp: Float,
                     @ColorInt val backgroundColor : Int,
                     @ColorInt val tintColor : Int?,
                     val elevationDp: Float,
                     val fadeDurationMs: Long)
}
