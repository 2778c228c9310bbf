package com.zalrolix.ucd.fragment

import android.view.GestureDetector
import android.view.MotionEvent
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

/**
 * Gesture listener for the swipe arrow.
 * Reacts to horizontal flings that move further than a small threshold.
 */
class SwipeArrowGestureListener(private val fragment: UCDUniversalDesignFragment) :
    GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true claims the gesture, which onFling needs in order to be delivered.
     */
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // A missing start event counts as x = 0, so a fling ending beyond the threshold counts as
        // a right swipe.
        val x1 = e1?.x ?: 0f
        val x2 = e2.x
        val diffX = x2 - x1
        val SWIPE_THRESHOLD = DeviceUtil.dp2px(2f).toFloat()

        // Only horizontal distance decides, and velocity and vertical movement are ignored.
        if (diffX > SWIPE_THRESHOLD) {
            // Right swipe (x2 - x1 > SWIPE_THRESHOLD)
            Log.d(fragment.logTag, "swipe to left")
            fragment.syncCurrentSubTemplateFromSwipe()
            return true
        } else if (diffX < -SWIPE_THRESHOLD) {
            // Left swipe (x1 - x2 > SWIPE_THRESHOLD)
            fragment.syncCurrentSubTemplate()
            return true
        }
        // Movement within 2dp either way is left unhandled.
        return false
    }
}
