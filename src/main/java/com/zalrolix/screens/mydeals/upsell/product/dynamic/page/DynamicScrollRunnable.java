/*
 * Deferred pager work for a DynamicViewPagerFragment, chosen by mode. Mode 0 reconciles the
 * adapter with a pending target. When scrolling is locked, it jumps straight to pendingPosition
 * with a centering offset and installs a pre-draw listener to finish alignment after layout. It
 * falls back to scrollToItem when the pager, layout manager, activity or window attachment is
 * missing. Otherwise it smooth-scrolls to currentPosition. The remaining modes either rebuild the
 * pager or reveal it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.ui.CenterSmoothScroller;

/**
 * DynamicScrollRunnable is a Runnable with three modes for DynamicViewPagerFragment.
 *
 * Mode 0: refreshes the adapter and scrolls:
 *   1. adapter.notifyDataSetChanged()
 *   2. if (scrollLocked && pendingPosition != -1) { stopScroll -> scrollToPositionWithOffset -> pre-draw listener for the position }
 *   3. else if currentPosition > 0: CenterSmoothScroller for smooth scroll animation
 *
 * Mode 1: run() -> fragment.setupPager(false)
 *
 * Any other mode: if (!scrollLocked) pager.setVisibility(VISIBLE)
 */
public final class DynamicScrollRunnable implements Runnable {
    public final int mode;
    public final DynamicViewPagerFragment fragment;

    public DynamicScrollRunnable(DynamicViewPagerFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                if (fragment.adapter == null) {
                    return;
                }
                // Read once at the start; -1 means no pending target.
                int scrollToPosition = fragment.pendingPosition;
                fragment.adapter.notifyDataSetChanged();
                if (fragment.scrollLocked && scrollToPosition != -1) {
                    if (fragment.pager == null || fragment.layoutManager == null) {
                        fragment.scrollToItem(scrollToPosition);
                        return;
                    }
                    int dy = fragment.computeCenterOffset(scrollToPosition);
                    // Stopping any fling first keeps an in-progress scroll from overriding the
                    // jump.
                    fragment.pager.stopScroll();
                    fragment.layoutManager.scrollToPositionWithOffset(scrollToPosition, dy);
                    fragment.currentPosition = scrollToPosition;
                    if (fragment.pager == null || fragment.getActivity() == null || !fragment.isAdded() || !fragment.pager.isAttachedToWindow()) {
                        fragment.scrollToItem(scrollToPosition);
                        return;
                    }
                    fragment.removeLayoutPreDrawListener();
                    fragment.layoutPreDrawListener = new DynamicViewPagerFragment.ScrollToItemPreDrawListener(fragment, scrollToPosition);
                    fragment.pager.getViewTreeObserver().addOnPreDrawListener(fragment.layoutPreDrawListener);
                    // Forces a layout pass so the pre-draw listener fires even if nothing else
                    // invalidates the pager.
                    fragment.pager.requestLayout();
                    return;
                }
                // A currentPosition of 0 or below, or a fragment without a context, ends without
                // scrolling.
                if (fragment.currentPosition <= 0 || fragment.getContext() == null) {
                    return;
                }
                CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(fragment.getContext());
                centerSmoothScroller.setTargetPosition(fragment.currentPosition);
                fragment.layoutManager.startSmoothScroll(centerSmoothScroller);
                break;
            }
            case 1: {
                fragment.setupPager(false);
                break;
            }
            default: {
                // While scrolling is locked, the pager keeps its current visibility.
                if (!fragment.scrollLocked) {
                    fragment.pager.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
}
