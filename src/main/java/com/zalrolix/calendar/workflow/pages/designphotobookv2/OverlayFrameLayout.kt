package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.view.MotionEvent
import android.widget.FrameLayout

internal class OverlayFrameLayout(
    private val activity: CALDesignPhotoBookActivityV2,
    context: CALDesignPhotoBookActivityV2?
) : FrameLayout(context) {

    /**
     * Returning true claims every touch, so children of this overlay never receive events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Intercept all touch events
        return true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Closes the tutorial only on release, not on down or move. Every event is consumed
        // either way.
        if (ev.action == MotionEvent.ACTION_UP) {
            activity.dismissTutorial()
        }
        return true
    }
}
