/*
 * Scroll listener that stores the grid's first visible position in the fragment's
 * firstVisibleIndex each time scrolling comes to rest; per-frame scroll callbacks do nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.widget.AbsListView;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class CALArrangePageFragment$5 implements AbsListView.OnScrollListener {

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state records a position, so positions passed during touch scrolling or
        // flinging are never stored; the log line prints the previous value just before it is
        // overwritten.
        if (scrollState == SCROLL_STATE_IDLE) {
            Log.d("rotate_restore", "onScrollStateChanged--->1 mRestorePosition = " + fragment.firstVisibleIndex);
            fragment.firstVisibleIndex = view.getFirstVisiblePosition();
        }
    }

    public final CALArrangePageFragment fragment;

    public CALArrangePageFragment$5(CALArrangePageFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
