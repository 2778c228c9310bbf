/*
 * Listener for the move-to-center scale step that logs start and end at error level under the
 * arrange-page fragment's tag and does nothing on repeat.
 */
package com.zalrolix.instantbook

import android.view.animation.Animation
import com.alnoro.wrenda.commonlibrary.tools.Log

internal class AnimateToCenterScaleListener : Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        Log.e("InstantBookArrangePageFragment", "animateToCenter--->scale end")
        throw NullPointerException()
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {
        Log.e("InstantBookArrangePageFragment", "animateToCenter--->scale start")
        throw NullPointerException()
    }
}
