/*
 * Snaps a RecyclerView so that items land in groups of six, aligning the start edge of a group's
 * first item with the list's start padding. findSnapView picks the first visible item or the one
 * six further on, and findTargetSnapPosition rounds that up to a multiple of six.
 * calculateDistanceToFinalSnap measures the scroll to the rounded item. Orientation helpers are
 * created on first use and cached.
 */
package com.zalrolix.calendar.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

class MonthYearSnapHelper : LinearSnapHelper() {

    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null
    companion object {
        /**
         * A single buffer shared by every instance. Each calculateDistanceToFinalSnap call
         * overwrites and returns it, so callers must read the result before the next call.
         */
        private val distanceBuffer: IntArray = IntArray(2)
    }
    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        val pos = layoutManager.getPosition(targetView)
        val viewToUse: View = if (pos != RecyclerView.NO_POSITION) {
            // Rounds up to a multiple of six: position 7 gives (1 + 1) * 6 = 12, while 12 stays
            // 12. If that item is not laid out, the original target is used.
            val nearestPosition = if (pos % 6 == 0) pos else (pos / 6 + 1) * 6
            layoutManager.findViewByPosition(nearestPosition) ?: targetView
        } else targetView
        if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            // Uses the start-edge offset rather than the center, so the item's leading edge meets
            // the start padding.
            distanceBuffer[0] = horizontalHelper!!.getDecoratedStart(viewToUse) -
                    horizontalHelper!!.startAfterPadding
        } else {
            distanceBuffer[0] = 0
        }

        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
            distanceBuffer[1] = verticalHelper!!.getDecoratedStart(viewToUse) -
                    verticalHelper!!.startAfterPadding
        } else {
            distanceBuffer[1] = 0
        }
        return distanceBuffer
    }

    private fun findSnapViewByHelper(layoutManager: RecyclerView.LayoutManager, orientationHelper: OrientationHelper): View? {
        if (layoutManager !is LinearLayoutManager) {
            return super.findSnapView(layoutManager)
        }

        var completVisiblePos = layoutManager.findFirstVisibleItemPosition()
        val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        val lastItemPosition = layoutManager.itemCount - 1
        val lastCompletelyVisible = lastCompletelyVisibleItemPosition == lastItemPosition
        // There is no snap target when nothing is visible or the last item is already fully on
        // screen.
        if (completVisiblePos == RecyclerView.NO_POSITION || lastCompletelyVisible) {
            return null
        }

        val firstView = layoutManager.findViewByPosition(completVisiblePos)
        val visibleWidth = orientationHelper.getDecoratedEnd(firstView) -
                orientationHelper.startAfterPadding
        val decoratedMeasurement = orientationHelper.getDecoratedMeasurement(firstView)
        // Snaps to the first visible item while at least half of it shows. With a 300 px item
        // ending 160 px past the start padding, 160 >= 150 keeps it; if it ends at 100, the helper
        // moves six items ahead.
        if (visibleWidth >= (decoratedMeasurement shr 1) && visibleWidth > 0) {
            return firstView
        }
        // Otherwise snap to the first item of the next group of six.
        completVisiblePos += 6
        // This can be null when the item six ahead is not laid out. The position is not rounded
        // here; findTargetSnapPosition rounds it.
        return layoutManager.findViewByPosition(completVisiblePos)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        if (layoutManager !is LinearLayoutManager) {
            return super.findSnapView(layoutManager)
        }
        return if (layoutManager.canScrollHorizontally()) {
            horizontalHelper ?: OrientationHelper.createHorizontalHelper(layoutManager).apply { horizontalHelper = this }
            findSnapViewByHelper(layoutManager, horizontalHelper!!)
        } else {
            verticalHelper ?: OrientationHelper.createVerticalHelper(layoutManager).apply { verticalHelper = this }
            findSnapViewByHelper(layoutManager, verticalHelper!!)
        }
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager?,
        velocityX: Int,
        velocityY: Int
    ): Int {
        findSnapView(layoutManager)?.let {
            val curPos = layoutManager!!.getPosition(it)
            // Velocity is ignored once a snap view exists. For example, a snap view at position 13
            // yields (2 + 1) * 6 = 18.
            return if(curPos % 6 == 0) curPos else (curPos / 6 + 1) * 6
        } ?: return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
    }
}
