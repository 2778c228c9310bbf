/*
 * Frame layout that takes every touch itself: it intercepts each event before its children see it
 * and reports each one as handled, so its children never receive touches.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class UCDAddPhotoIconViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)  : FrameLayout(context, attrs, defStyleAttr) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Always consume touch events
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Always consume touch events
        return true
    }
}
