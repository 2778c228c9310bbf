/*
 * A RecyclerView whose touch handling can be switched off at runtime; it starts scrollable.
 */
package com.zalrolix.ucd.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NonScrollableRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var scrollable = true

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // When scrolling is off, this returns false without calling super. The list then neither
        // steals gestures from its children nor scrolls itself.
        return scrollable && super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return scrollable && super.onTouchEvent(e)
    }
}
