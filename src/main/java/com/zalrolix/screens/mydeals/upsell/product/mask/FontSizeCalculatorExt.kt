/*
 * Derives a font scale factor from the numeric string keys of the font's letter-spacing map.
 */
@file:JvmName("FontSizeCalculatorExt")

package com.zalrolix.screens.mydeals.upsell.product.mask

import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont

import kotlin.math.abs

fun WDFont.scaledFontSize(max: Float, bestRatio: Float): Float {
    var uiRatio: Float = max / bestRatio

    letterSpacingMap?.also { map ->
        // Snap the ratio to the first key that matches it
        map.keys.firstOrNull { abs(StringUtil.stringToFloat(it) - uiRatio) < 1e-6 }
            ?.toFloatOrNull()?.also {
                uiRatio = it
            }

        // Returns the key within 1e-6 of max / bestRatio, e.g. 24 / 12 is 2 and key "2.0" gives
        // 2.0; no match, or bestRatio zero, gives 1.0.
        return map.run {
            keys.asSequence()
                .filterNot { it.isEmpty() }
                .map { StringUtil.stringToFloat(it) }
                .filter { abs(it - uiRatio) <= 1e-6 }
                .maxOrNull()
        } ?: 1.0f
    }

    return 1.0f
}

/**
 * Smallest key as a float; 1.0 when the map is null or empty.
 */
fun WDFont.minKeyFloat(): Float {
    return letterSpacingMap?.keys?.map {
        StringUtil.stringToFloat(it)
    }?.minOrNull() ?: 1.0f
}
