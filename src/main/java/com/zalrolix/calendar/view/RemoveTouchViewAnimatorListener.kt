/*
 * Removes the touch view from the page view's content frame each time the animation repeats;
 * start, end and cancel do nothing, and a null content frame throws.
 */
package com.zalrolix.calendar.view

import android.animation.Animator
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView

class RemoveTouchViewAnimatorListener(
        private val pageView: CALPageView,
        private val touchView: CALImageTouchView
) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
        pageView.contentFrame!!.removeView(touchView)
    }

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
