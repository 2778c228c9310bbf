package com.alnoro.wrenda.commonlibrary.tools.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterSmoothScroller(context: Context): LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int {
        // The overrides below ignore snapPreference, so this value does not change the computed
        // offset.
        return LinearSmoothScroller.SNAP_TO_ANY
    }

    override fun getVerticalSnapPreference(): Int {
        return LinearSmoothScroller.SNAP_TO_ANY
    }

    // This method calculates the offset that moves the center of the view to the center of the list
    override fun calculateDxToMakeVisible(view: View, snapPreference: Int): Int {
        // Without a layout manager the offset is zero and the view is not moved.
        val layoutManager: RecyclerView.LayoutManager = layoutManager ?: return 0
        val left: Int = layoutManager.getDecoratedLeft(view)

        // We calculate view center by calculating view width and then divide by two and add it to the left edge value.
        val viewCenter: Int = layoutManager.getDecoratedMeasuredWidth(view) / 2 + left

        // The list center is half of the RecyclerView's width.
        // We don't include the RecyclerView's padding or margins.
        val listCenter: Int = layoutManager.width / 2

        // Calculate the final offset
        return listCenter - viewCenter
    }

    override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
        val layoutManager: RecyclerView.LayoutManager = layoutManager ?: return 0
        val top: Int = layoutManager.getDecoratedTop(view)
        val viewCenter: Int = layoutManager.getDecoratedMeasuredHeight(view) / 2 + top
        val listCenter: Int = layoutManager.height / 2
        // Same centering as the horizontal case, using top and height instead.
        return listCenter - viewCenter
    }
}
