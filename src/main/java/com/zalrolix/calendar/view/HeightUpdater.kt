/*
 * Copies each animated integer into the height of the page view's active layout params; null
 * params throw, and no layout update is requested here.
 */
package com.zalrolix.calendar.view

import android.animation.ValueAnimator

class HeightUpdater(private val pageView: CALPageView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val layoutParams = pageView.activeLayoutParams!!
        layoutParams.height = animation.animatedValue as Int
    }
}
