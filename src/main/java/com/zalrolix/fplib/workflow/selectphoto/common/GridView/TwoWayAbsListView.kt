/*
 * Setting the adapter moves the DataSetObserver to the new adapter and rebuilds the children.
 * Every data change removes all of them and asks the adapter for a fresh view per item, passing no
 * view to reuse. A single GestureDetector handles touches: drags and flings move the scroll offset
 * along the one axis isVerticalScroll picks, clamped between 0 and the content extent minus the
 * view size. That extent comes from contentWidth and contentHeight, which subclasses fill in
 * during layout. Flings run on an OverScroller that computeScroll advances frame by frame.
 */
package com.zalrolix.fplib.workflow.selectphoto.common.GridView

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.OverScroller

/**
 * A list of adapter views that scrolls vertically or horizontally (SCROLL_VERTICAL /
 * SCROLL_HORIZONTAL, chosen per screen orientation). It holds a view for every item; subclasses
 * place them (layoutChildren) and say how far the content reaches.
 */
abstract class TwoWayAbsListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TwoWayAdapterView<ListAdapter>(context, attrs, defStyle) {

    /** Item views take these params; the list sizes them to its cells. */
    open class LayoutParams(width: Int, height: Int) : ViewGroup.LayoutParams(width, height)

    /**
     * Backing field for the adapter property that the base class declares.
     */
    private var listAdapter: ListAdapter? = null
    /**
     * Both orientations start vertical; a setter must pick SCROLL_HORIZONTAL for horizontal
     * scrolling.
     */
    private var scrollDirectionPortrait = SCROLL_VERTICAL
    private var scrollDirectionLandscape = SCROLL_VERTICAL
    private val scroller = OverScroller(context)
    private val observer = object : DataSetObserver() {
        override fun onChanged() = fillFromAdapter()
        override fun onInvalidated() = fillFromAdapter()
    }
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // A new touch stops any running fling, so the finger takes over from the current
            // offset.
            scroller.forceFinished(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // Only the chosen axis moves; e.g. with contentHeight 2500 and height 1000, scrollY
            // 1400 plus dy 300 is clamped to 1500.
            if (isVerticalScroll()) scrollTo(scrollX, clampY(scrollY + dy.toInt())) else scrollTo(clampX(scrollX + dx.toInt()), scrollY)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            // The velocity is negated because a fling toward the top must raise the scroll offset.
            if (isVerticalScroll()) scroller.fling(scrollX, scrollY, 0, -vy.toInt(), 0, 0, 0, maxScrollY())
            else scroller.fling(scrollX, scrollY, -vx.toInt(), 0, 0, maxScrollX(), 0, 0)
            // Starts the redraw loop in which computeScroll advances the fling.
            postInvalidateOnAnimation()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Child bounds are in content coordinates, so the scroll offset is added to the tap
            // position; child index i equals the adapter position because fillFromAdapter adds one
            // view per item in order.
            val x = e.x.toInt() + scrollX
            val y = e.y.toInt() + scrollY
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (x >= child.left && x < child.right && y >= child.top && y < child.bottom) {
                    return performItemClick(child, i, listAdapter?.getItemId(i) ?: i.toLong())
                }
            }
            return false
        }
    })

    override var adapter: ListAdapter?
        get() = listAdapter
        set(value) {
            listAdapter?.unregisterDataSetObserver(observer)
            listAdapter = value
            value?.registerDataSetObserver(observer)
            // Resets the offset so a scroll position from the old content cannot exceed the new
            // extent.
            scrollTo(0, 0)
            fillFromAdapter()
        }

    fun setScrollDirectionPortrait(direction: Int) {
        scrollDirectionPortrait = direction
        requestLayout()
    }

    fun setScrollDirectionLandscape(direction: Int) {
        scrollDirectionLandscape = direction
        requestLayout()
    }

    /** True when the list scrolls up and down in the screen's present orientation. */
    fun isVerticalScroll(): Boolean {
        val landscape = resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
        return (if (landscape) scrollDirectionLandscape else scrollDirectionPortrait) == SCROLL_VERTICAL
    }

    private fun fillFromAdapter() {
        // addViewInLayout skips a layout request per child; one requestLayout follows once every
        // item has been added.
        removeAllViewsInLayout()
        val adapter = listAdapter
        if (adapter != null) {
            for (i in 0 until adapter.count) {
                val child = adapter.getView(i, null, this)
                // Views without params get WRAP_CONTENT list params, and checkLayoutParams lets
                // any existing non-null params through unchanged.
                addViewInLayout(child, -1, child.layoutParams ?: LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), true)
            }
        }
        requestLayout()
        invalidate()
    }

    /** Width and height of all the items together, as last laid out. */
    protected var contentWidth = 0
    protected var contentHeight = 0

    /**
     * Zero when the content fits inside the view, so clamping pins the offset to 0.
     */
    private fun maxScrollX() = (contentWidth - width).coerceAtLeast(0)
    private fun maxScrollY() = (contentHeight - height).coerceAtLeast(0)
    private fun clampX(x: Int) = x.coerceIn(0, maxScrollX())
    private fun clampY(y: Int) = y.coerceIn(0, maxScrollY())

    /**
     * onDown returns true, so the detector claims the DOWN event and the rest of the gesture
     * reaches this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Clamped again in case the content shrank while the fling was running.
            scrollTo(clampX(scroller.currX), clampY(scroller.currY))
            postInvalidateOnAnimation()
        }
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p != null

    companion object {
        const val SCROLL_VERTICAL = 0
        const val SCROLL_HORIZONTAL = 1
    }
}
