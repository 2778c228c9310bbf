package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.widget.AbsListView

import com.alnoro.wrenda.commonlibrary.tools.Log

/**
 * Listener for scroll state changes in the drag grid view.
 * When scrolling stops, it stores the first visible position in the fragment.
 */
class ScrollStateListener(
    private val fragment: CALArrangePageFragmentV2
) : AbsListView.OnScrollListener {
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // Only the idle state updates startIndex, so positions seen during touch scrolling or a
        // fling are never saved.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Scrolling has stopped; remember the first visible position
            Log.d("rotate_restore", "onScrollStateChanged--->1 mRestorePosition = ${fragment.startIndex}")
            fragment.startIndex = view.firstVisiblePosition
        }
    }

    override fun onScroll(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
    }
}
