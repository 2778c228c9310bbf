/*
 * Refreshes the pager's adapter and then smooth-scrolls to snapPosition with a
 * CenterSmoothScroller.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import androidx.annotation.NonNull;

import com.alnoro.wrenda.commonlibrary.tools.ui.CenterSmoothScroller;

/**
 * All the task objects related to scroll position
 */
public final class MaskViewPagerScrollTask implements Runnable {

    @NonNull
    public final MaskViewPagerFragment fragment;

    public MaskViewPagerScrollTask(@NonNull MaskViewPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Without an adapter nothing happens. A snapPosition of 0 or below skips the scroll, and
        // so does a detached fragment, whose getContext is null.
        if (fragment.myAdapter != null) {
            fragment.myAdapter.notifyDataSetChanged();
            if (fragment.snapPosition > 0) {
                if (fragment.getContext() != null) {
                    CenterSmoothScroller smoothScroller = new CenterSmoothScroller(fragment.getContext());
                    smoothScroller.setTargetPosition(fragment.snapPosition);
                    fragment.mLayoutManager.startSmoothScroll(smoothScroller);
                }
            }
        }
    }
}
