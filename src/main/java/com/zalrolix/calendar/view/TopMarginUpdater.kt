/*
 * Writes each animated integer into the top margin of the page view's active layout params; null
 * params throw, and no layout update is made here.
 */
package com.zalrolix.calendar.view

import android.animation.ValueAnimator

class TopMarginUpdater(private val pageView: CALPageView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val newTopMargin = animation.animatedValue as Int
        pageView.activeLayoutParams!!.topMargin = newTopMargin
    }
}
