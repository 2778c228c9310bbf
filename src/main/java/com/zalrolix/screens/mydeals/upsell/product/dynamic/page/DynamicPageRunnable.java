package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.os.Handler;

/**
 * DynamicPageRunnable is a Runnable for DynamicViewPagerFragment:
 *
 * Modes 0, 1 and 2: call setupPager(animated).
 *
 * Any other mode: attaches pagerSnapHelper to the pager when the pager has no fling listener and
 *   the change is not animated, then posts a DynamicScrollRunnable in mode 2 on the fragment's handler after 200ms.
 */
public final class DynamicPageRunnable implements Runnable {
    public final int mode;
    public final DynamicViewPagerFragment fragment;
    public final boolean animated;

    public DynamicPageRunnable(DynamicViewPagerFragment fragment, boolean animated, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.animated = animated;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                fragment.setupPager(animated);
                break;
            }
            case 1: {
                fragment.setupPager(animated);
                break;
            }
            case 2: {
                fragment.setupPager(animated);
                break;
            }
            default: {
                // attachToRecyclerView throws when the pager already has a fling listener, hence
                // the check; animated runs never attach here.
                if (fragment.pagerSnapHelper != null && fragment.pager.getOnFlingListener() == null && !animated) {
                    fragment.pagerSnapHelper.attachToRecyclerView(fragment.pager);
                }
                Handler handler = fragment.handler;
                if (handler != null) {
                    // The mode 2 scroll runnable shows the pager 200ms later unless scrolling is
                    // locked; without a handler it never runs.
                    handler.postDelayed(new DynamicScrollRunnable(fragment, 2), 200L);
                }
                break;
            }
        }
    }
}
