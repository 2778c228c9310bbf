package com.zalrolix.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.view.MotionEventCompat
import androidx.recyclerview.widget.RecyclerView

class NestedVerticalScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val touchSlop: Int = ViewConfiguration.get(context).getScaledTouchSlop()

    private var lastTouchX = 0
    private var lastTouchY = 0
    private var activePointerId = 0

    /**
     * Calls are not passed on to ancestors either, so no child can stop this view or its parents
     * from intercepting.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // Do nothing to prevent disabling parent interception logic.
    }

    /**
     * Re-implementation of the parent class' logic to prevent assuming that both
     * horizontal and vertical scroll are allowed.
     *
     *
     * If vertical scroll is not allowed, and the user is scrolling/flinging RecyclerView,
     * we don't let it intercept touch events.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val action = MotionEventCompat.getActionMasked(e)
        val actionIndex = MotionEventCompat.getActionIndex(e)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = e.getPointerId(0)
                // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                // pixel, e.g. 10.6 becomes 11.
                lastTouchX = (e.x + 0.5f).toInt()
                lastTouchY = (e.y + 0.5f).toInt()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The newest pointer becomes the tracked one, and its landing point becomes the
                // baseline for dx and dy.
                activePointerId = e.getPointerId(actionIndex)
                lastTouchX = (e.getX(actionIndex) + 0.5f).toInt()
                lastTouchY = (e.getY(actionIndex) + 0.5f).toInt()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When the tracked pointer lifts, tracking moves to a remaining pointer and its
                // current point becomes the baseline for dx and dy.
                if (e.getPointerId(actionIndex) == activePointerId) {
                    val newIndex = if (actionIndex == 0) 1 else 0
                    activePointerId = e.getPointerId(newIndex)
                    lastTouchX = (e.getX(newIndex) + 0.5f).toInt()
                    lastTouchY = (e.getY(newIndex) + 0.5f).toInt()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                run {
                    val index = e.findPointerIndex(activePointerId)
                    val x = (e.getX(index) + 0.5f).toInt()
                    val y = (e.getY(index) + 0.5f).toInt()
                    var startScroll = false
                    if (scrollState != SCROLL_STATE_DRAGGING) {
                        val dx = x - lastTouchX
                        val dy = y - lastTouchY
                        // Horizontal travel past the slop starts a scroll if the manager also
                        // scrolls vertically, or if the motion is mostly horizontal. With slop 8,
                        // dx 20 and dy 30 on a horizontal-only manager, nothing is intercepted.
                        if (layoutManager!!.canScrollHorizontally() && Math.abs(dx) > touchSlop) {
                            startScroll = layoutManager!!.canScrollVertically() || Math.abs(dx) > Math.abs(dy)
                        }
                        if (layoutManager!!.canScrollVertically() && Math.abs(dy) > touchSlop) {
                            startScroll = startScroll or (layoutManager!!.canScrollHorizontally() || Math.abs(dy) > Math.abs(dx))
                        }
                    }
                    // super runs only after the slop test passes, so both checks must agree before
                    // the gesture is taken from the children.
                    return startScroll && super.onInterceptTouchEvent(e)
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
