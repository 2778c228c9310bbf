/*
 * Animates the active touch view's left margin. Each frame writes the value into the active layout
 * params and reapplies them through the content frame's updateViewLayout; a null content frame or
 * null params throw.
 */
package com.zalrolix.calendar.view

import android.animation.ValueAnimator

class LeftMarginUpdater(private val pageView: CALPageView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val newLeftMargin = animation.animatedValue as Int
        pageView.activeLayoutParams!!.leftMargin = newLeftMargin
        pageView.contentFrame!!.updateViewLayout(pageView.activeTouchView, pageView.activeLayoutParams)
    }
}
