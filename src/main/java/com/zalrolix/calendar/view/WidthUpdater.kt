/*
 * Copies each animated integer into the width of the page view's active layout params; null params
 * throw, and no layout update is made here.
 */
package com.zalrolix.calendar.view

import android.animation.ValueAnimator

class WidthUpdater(private val pageView: CALPageView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val layoutParams = pageView.activeLayoutParams!!
        layoutParams.width = animation.animatedValue as Int
    }
}
