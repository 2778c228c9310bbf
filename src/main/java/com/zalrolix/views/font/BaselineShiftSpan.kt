/*
 * Adds shift to baselineShift for both measuring and drawing; null counts as 0 and fractions
 * truncate toward zero, so 2.7 adds 2.
 */
package com.zalrolix.views.font

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class BaselineShiftSpan(public val shift: Float?): MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint?) {
        tp?.let {
            // Fix the baseline
            it.baselineShift += (shift ?: 0).toInt()
        }
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        // Fix the baseline
        textPaint.baselineShift += (shift ?: 0).toInt()
    }

}
