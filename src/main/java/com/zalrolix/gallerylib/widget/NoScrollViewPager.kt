/*
 * A ViewPager with swiping turned off: scrollLocked is always true, so it never intercepts or
 * consumes touch events. The events go to its pages or back up to its parent.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private val scrollLocked = true

    final override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollLocked) {  // 是否可以滑动，不可滑动就不处理事件
            false
        } else super.onInterceptTouchEvent(ev)
    }

    final override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollLocked) {  // 是否可以滑动，不可滑动就不处理事件
            false
        } else super.onTouchEvent(ev)
    }

}
