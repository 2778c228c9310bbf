/*
 * Turns flings on the product page into actions. A mostly horizontal fling clicks the next or last
 * thumbnail. A mostly vertical upward fling calls w() on motionMain while its current state is
 * R.id.start.
 */
package com.zalrolix.ucd.fragment

import android.view.GestureDetector
import android.view.MotionEvent
import com.facebook.R
import kotlin.math.abs

class FragmentGestureListener(
    private val fragment: UcdPdpFragment
) : GestureDetector.SimpleOnGestureListener() {
    /**
     * A fling with no down event is left unconsumed.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (e1 == null) return false
        val diffY = e2.y - e1.y
        val diffX = e2.x - e1.x
        return try {
            // A move of 10 pixels or less along the main axis, or a downward fling, does nothing
            // but still returns true. Example: dx = -40 and dy = 5 clicks nextThumbnail.
            if (abs(diffY) > abs(diffX)) {
                if (diffY < -10) {
                    if (fragment.binding.motionMain != null) {
                        val bottomTransition =
                            fragment.binding.motionMain
                        if (bottomTransition != null && bottomTransition.currentState == R.id.start) {
                            bottomTransition.w()
                        }
                    }
                }
            } else {
                if (diffX < -10) {
                    fragment.binding.nextThumbnail.performClick()
                } else if (diffX > 10) {
                    fragment.binding.lastThumbnail.performClick()
                }
            }
            true
        } catch (exception: Exception) {
            exception.printStackTrace()
            false
        }
    }
}
