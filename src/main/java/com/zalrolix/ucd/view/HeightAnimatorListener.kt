/*
 * Applies each animated height to the edit text's background container and sets the edit text to
 * that height plus offset, capped at savedHeight.
 */
package com.zalrolix.ucd.view

import android.animation.ValueAnimator
import android.view.ViewGroup

class HeightAnimatorListener(
    val editText: UCDEditTextView,
    val offset: Int,
): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val scheduleHeight = valueAnimator.getAnimatedValue() as Int
        var lp: ViewGroup.LayoutParams = editText.binding.clBg.layoutParams
        lp.height = scheduleHeight
        editText.binding.clBg.layoutParams = lp

        lp = editText.layoutParams
        // E.g. value 100, offset 24 and savedHeight 110 give 110.
        lp.height = Math.min(scheduleHeight + offset, editText.savedHeight)
        editText.layoutParams = lp
    }
}
