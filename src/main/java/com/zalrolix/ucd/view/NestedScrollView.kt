/*
 * Lets a horizontally scrollable RecyclerView inside this ScrollView keep sideways drags. On
 * ACTION_DOWN it stores the touch point and, in hitChild, the topmost visible direct child of the
 * single content ViewGroup under the finger. On ACTION_MOVE, if hitChild is a RecyclerView that
 * can scroll sideways, the scroll view considers interception only for a mainly vertical drag.
 * Every other case uses the normal ScrollView interception.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.tools.Log

import kotlin.math.abs

class NestedScrollView: ScrollView {
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {}

    @JvmField
    var downX = 0f
    @JvmField
    var downY = 0f
    @JvmField
    var hitChild: View? = null
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y

            // Assumes the first child exists and is a ViewGroup, otherwise this cast throws.
            val group = getChildAt(0) as ViewGroup
            //Find hit view.
            val event = MotionEvent.obtain(ev)
            // Shifting by scroll offset minus the group's position turns the touch into the
            // group's child coordinates, matching the children's left/top/right/bottom.
            event?.offsetLocation((scrollX - group.left).toFloat(), (scrollY - group.top).toFloat())
            // Searching from the last child down makes the child drawn on top win where children
            // overlap.
            val hitIndex = (group.childCount - 1 downTo 0).firstOrNull {
                val v = group.getChildAt(it)
                (v.visibility != View.GONE
                        && event!!.x >= v.left && event.x <= v.right
                        && event.y >= v.top && event.y <= v.bottom)
            } ?: -1
            // With no hit, index -1 is out of range and getChildAt returns null, so later moves
            // skip the RecyclerView check.
            hitChild = group.getChildAt(hitIndex)
            event?.recycle()

        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            // A horizontally scrollable RecyclerView keeps the gesture unless the drag is mainly vertical.
            hitChild?.apply {
                if (this is RecyclerView && (this.canScrollHorizontally(-1) || this.canScrollHorizontally(1))) {
                    Log.d("NestedScrollView", "RecyclerView can scroll")
                    val disX = abs(ev.x - downX)
                    val disY = abs(ev.y - downY)
                    // Example: dx 20, dy 60 passes to the ScrollView, while dx 80, dy 60 or dx 10,
                    // dy 40 returns false and the RecyclerView keeps the drag.
                    return if (disY > disX && disY > 50) super.onInterceptTouchEvent(ev) else false
                }
            }        }

        return super.onInterceptTouchEvent(ev)
    }
}
