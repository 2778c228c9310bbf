/*
 * Writes each animated integer into the given layout params' top margin; nothing here reapplies
 * the params to a view or requests a layout pass.
 */
package com.zalrolix.calendar.view

import android.animation.ValueAnimator
import android.widget.FrameLayout

class ParamsTopMarginUpdater(private val layoutParams: FrameLayout.LayoutParams) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val newTopMargin = animation.animatedValue as Int
        layoutParams.topMargin = newTopMargin
    }
}
