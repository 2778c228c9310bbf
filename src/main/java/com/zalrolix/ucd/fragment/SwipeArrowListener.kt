/*
 * Turns horizontal flings into page navigation on the fragment. A rightward move beyond the
 * dp2px(2f) drift calls onSwipePrevious, and a leftward move beyond it calls onSwipeNext.
 */
package com.zalrolix.ucd.fragment

import android.view.GestureDetector
import android.view.MotionEvent

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

/**
 * 设计页左右滑动手势监听
 */
class SwipeArrowListener(private val fragment: UCDDesignFragment) :
    GestureDetector.SimpleOnGestureListener() {

    /**
     * Claiming the down event lets GestureDetector go on to deliver onFling.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(
        event: MotionEvent?, e2: MotionEvent,
        velocityX: Float, velocityY: Float
    ): Boolean {

        // A null start event counts as x = 0.
        val x1 = event?.x ?: 0f
        val x2 = e2.x
        val minDrift = DeviceUtil.dp2px(2f)
        val value = x2 - x1
        if (value > minDrift) {
            //向右滑动
            Log.d(fragment.logTag, "swipe to left")
            fragment.onSwipePrevious()
            return true
        } else if (value < -minDrift) {
            //向左滑动
            fragment.onSwipeNext()
            return true
        }

        return false
    }
}
