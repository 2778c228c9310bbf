/*
 * Writes each animated integer into the given layout params' height; nothing here reapplies the
 * params to a view.
 */
package com.zalrolix.calendar.view

import android.animation.ValueAnimator
import android.widget.FrameLayout

class ParamsHeightUpdater(private val layoutParams: FrameLayout.LayoutParams) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        layoutParams.height = animation.animatedValue as Int
    }
}
