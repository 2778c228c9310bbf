/*
 * Writes a debug log entry tagged with the arrange page fragment's name when the animation ends;
 * repeat callbacks are ignored.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.view.animation.Animation
import com.alnoro.wrenda.commonlibrary.tools.Log

/**
 * Listener for alpha animation of the grid view.
 */
private class AlphaAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        throw NullPointerException()
    }

    override fun onAnimationEnd(animation: Animation) {
        Log.d("CALArrangePageFragmentV2", "animateGridViewAlpha--->onAnimationEnd")
        throw NullPointerException()
    }

    /**
     * Empty, so repeats produce no log entries.
     */
    override fun onAnimationRepeat(animation: Animation) {}
}
