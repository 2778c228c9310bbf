/*
 * Performs one deferred pager step for a JournalViewPagerFragment, chosen by action: refreshing
 * the adapter and scrolling to the saved position, attaching the snap helper, or making the pager
 * visible.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.alnoro.wrenda.commonlibrary.tools.ui.CenterSmoothScroller;

public final class JournalViewPagerRunnable implements Runnable {

    public final int action;
    public final JournalViewPagerFragment fragment;

    public JournalViewPagerRunnable(
      JournalViewPagerFragment fragment,
      int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                RecyclerView.Adapter adapter = fragment.pagerAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    // Position 0 needs no scroll, so scrolling happens only for a positive
                    // position, and only while the fragment still has a context for the
                    // CenterSmoothScroller.
                    if (fragment.currentPosition > 0 && fragment.getContext() != null) {
                        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(fragment.getContext());
                        smoothScroller.setTargetPosition(fragment.currentPosition);
                        fragment.pagerLayoutManager.startSmoothScroll(smoothScroller);
                    }
                }
            } break;
            case 1: {
                SnapHelper snapHelper = fragment.snapHelper;
                // Attaching is skipped while snapHelper is null.
                if (snapHelper != null) {
                    snapHelper.attachToRecyclerView(fragment.pagerView);
                }
            } break;
            // Any code other than 0 and 1 shows the pager.
            default: {
                fragment.pagerView.setVisibility(View.VISIBLE);
            } break;
        }
    }
}
