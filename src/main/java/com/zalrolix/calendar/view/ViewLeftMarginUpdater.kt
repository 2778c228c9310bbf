/*
 * Animates a left margin on the given layout params. It reapplies them with updateViewLayout only
 * while the view is a direct child of the page view's content frame, so a detached or null view
 * just has its params changed.
 */
package com.zalrolix.calendar.view

import android.animation.ValueAnimator
import android.widget.FrameLayout
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView

class ViewLeftMarginUpdater(private val pageView: CALPageView,
                            private val layoutParams: FrameLayout.LayoutParams,
                            private val view: CALImageTouchView?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val newLeftMargin = animation.animatedValue as Int
        layoutParams.leftMargin = newLeftMargin

        // Copying the property to a local lets the null check smart-cast the value used below.
        val v = view
        if (v != null && v.parent === pageView.contentFrame) {
            pageView.contentFrame!!.updateViewLayout(v, layoutParams)
        }
    }
}
