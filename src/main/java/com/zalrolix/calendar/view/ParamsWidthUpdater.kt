/*
 * Writes each animated integer into the given layout params' width; nothing here reapplies the
 * params to a view.
 */
package com.zalrolix.calendar.view

import android.animation.ValueAnimator
import android.widget.FrameLayout

class ParamsWidthUpdater(private val layoutParams: FrameLayout.LayoutParams) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        layoutParams.width = animation.animatedValue as Int
    }
}
