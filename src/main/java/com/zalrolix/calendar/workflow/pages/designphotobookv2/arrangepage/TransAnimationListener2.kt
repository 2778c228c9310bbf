/*
 * Logs the start and end of the animate-to-center "trans" animation at error level, tagged with
 * the arrange page fragment's name; the repeat callback is left empty.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.view.animation.Animation
import com.alnoro.wrenda.commonlibrary.tools.Log

private class TransAnimationListener2 : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        Log.e("CALArrangePageFragmentV2", "animateToCenter--->trans start")
        throw NullPointerException()
    }

    override fun onAnimationEnd(animation: Animation) {
        Log.e("CALArrangePageFragmentV2", "animateToCenter--->trans end")
        throw NullPointerException()
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
