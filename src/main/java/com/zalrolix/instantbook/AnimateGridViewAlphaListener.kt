/*
 * Listener for the grid view's fade animation that logs only the end event, under the arrange-page
 * fragment's tag, and does nothing on repeat.
 */
package com.zalrolix.instantbook

import android.view.animation.Animation
import com.alnoro.wrenda.commonlibrary.tools.Log

internal class AnimateGridViewAlphaListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        throw NullPointerException()
    }

    override fun onAnimationEnd(animation: Animation) {
        Log.d("InstantBookArrangePageFragment", "animateGridViewAlpha--->onAnimationEnd")
        throw NullPointerException()
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
