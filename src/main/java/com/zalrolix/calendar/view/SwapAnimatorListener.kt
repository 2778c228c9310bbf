/*
 * Tracks a photo-swap animation on the page view: isSwapping is set at start and cleared at end.
 * At end, both touch views become visible before finishSwapPhoto runs. Cancel only calls
 * finishSwapPhoto, leaving isSwapping and visibility as they were.
 */
package com.zalrolix.calendar.view

import android.animation.Animator
import android.view.View
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView

class SwapAnimatorListener(
        private val pageView: CALPageView,
        private val firstTouchView: CALImageTouchView,
        private val secondTouchView: CALImageTouchView
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        pageView.isSwapping = true
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        pageView.isSwapping = false
        firstTouchView.visibility = View.VISIBLE
        secondTouchView.visibility = View.VISIBLE
        pageView.finishSwapPhoto()
    }

    override fun onAnimationCancel(animation: Animator) {
        pageView.finishSwapPhoto()
    }
}
