/*
 * Logs the start and end of the animate-to-center scale animation at error level, tagged with the
 * arrange page fragment's name; the repeat callback is left empty.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.view.animation.Animation
import com.alnoro.wrenda.commonlibrary.tools.Log

private class ScaleAnimationListener2 : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        Log.e("CALArrangePageFragmentV2", "animateToCenter--->scale start")
        throw NullPointerException()
    }

    override fun onAnimationEnd(animation: Animation) {
        Log.e("CALArrangePageFragmentV2", "animateToCenter--->scale end")
        throw NullPointerException()
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
