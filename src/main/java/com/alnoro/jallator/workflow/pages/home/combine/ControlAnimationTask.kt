/*
 * Runs on demand against a ControlBehavior: mode 0 only re-lays out its children, while any other
 * mode animates progress linearly up to 2000, re-laying out children on every frame, with a
 * ControlBehavior.AutoPlayListener attached to the animator.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

/**
 * ControlAnimationTask
 * mode 0: 重新布局
 * 其他: 从当前进度播放到结束的动画
 */
class ControlAnimationTask(
    val behavior: ControlBehavior,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> behavior.layoutChildren()
            else -> {
                val valueAnimator = ValueAnimator.ofInt(behavior.progress, 2000)
                valueAnimator.duration =
                    ((1 - behavior.progress / 2000f) * 3000L).toLong()
                valueAnimator.interpolator = LinearInterpolator()
                valueAnimator.addUpdateListener { animation ->
                    behavior.progress = animation.animatedValue as Int
                    behavior.layoutChildren()
                }
                valueAnimator.addListener(
                    ControlBehavior.AutoPlayListener(
                        behavior
                    )
                )
                valueAnimator.start()
            }
        }
    }

}
