/*
 * A RecyclerView that logs every touch event through ViewUtils2 and, in onTouchEvent, decides on
 * each event whether the parent may intercept the gesture. A down claims the gesture. A move keeps
 * it or hands it back, depending on preview and the layout orientation. Any other action clears
 * the start point and releases the gesture. mLastX and mLastY hold the gesture's start point, so
 * move distances are measured from there rather than from the previous move.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2
import kotlin.math.abs

class FoldedRecycleViewPager(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * When false, every move keeps the parent from intercepting; when true, the direction rules
     * below decide.
     */
    var preview = false

    /**
     * X of the gesture's start point; zero together with mLastY means no start point is recorded.
     */
    var mLastX = 0f

    var mLastY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        ViewUtils2.logEvent("dispatchTouchEvent ev = ", ev, "UCDFoldedCardView")
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        ViewUtils2.logEvent("onInterceptTouchEvent ev = ", ev, "UCDFoldedCardView")
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        ViewUtils2.logEvent("onTouchEvent ev = ", ev, "UCDFoldedCardView")
        when (ev?.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (preview) {
                    // If both are still zero after a reset, the first move becomes the start
                    // point, so its distances are zero.
                    if (mLastX == 0f && mLastY == 0f) {
                        mLastX = ev.x
                        mLastY = ev.y
                    }
                    val distanceX = ev.x - mLastX
                    val distanceY = ev.y - mLastY
                    val manager = layoutManager
                    // The cast expects a LinearLayoutManager; any other layout manager here throws
                    // ClassCastException.
                    if ((manager as LinearLayoutManager).orientation == LinearLayoutManager.HORIZONTAL) {
                        // Let the parent intercept once the list can't scroll further in the drag direction
                        val isScrollLeft = canScrollHorizontally(-1)
                        val isScrollRight = canScrollHorizontally(1)
                        // Example: distanceX is -30 (finger moved left) and
                        // canScrollHorizontally(1) is false, so the list is at its end and the
                        // parent may take the drag.
                        if (distanceX < 0 && !isScrollRight || distanceX > 0 && !isScrollLeft) {
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(true)
                        }
                    } else {
                        // Keep the event only for a clearly vertical drag beyond the touch slop
                        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                        // Example: with distanceX 10, distanceY 40 and slop 24, 40 > 20 and 40 >
                        // 24, so the list keeps the drag; distanceY 15 would fall under the slop
                        // and release it.
                        if (abs(distanceY) > abs(distanceX) * 2 && abs(distanceY) > touchSlop) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                } else {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_DOWN -> {
                mLastX = ev.x
                mLastY = ev.y
                // Claimed at down so the parent cannot take the gesture before the first move is
                // judged.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            else -> {
                // Up, cancel and pointer actions end tracking, and the zeroed start point lets the
                // next move re-seed it.
                mLastX = 0f
                mLastY = 0f
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // The parent decision is only a side effect; RecyclerView's own scrolling still runs for
        // every action.
        return super.onTouchEvent(ev)
    }
}
