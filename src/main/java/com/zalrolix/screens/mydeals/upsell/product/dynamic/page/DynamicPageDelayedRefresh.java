package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

/**
 * DynamicPageDelayedRefresh is a Runnable that sets up a DynamicViewPagerFragment's pager later.
 *
 * Every mode calls setupPager(animated) on the fragment.
 */
public final class DynamicPageDelayedRefresh implements Runnable {
    public final int mode;
    public final DynamicViewPagerFragment owner;
    public final boolean animated;

    public DynamicPageDelayedRefresh(DynamicViewPagerFragment owner, boolean animated, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.animated = animated;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Both branches run setupPager with the stored flag; the fragment is read from the
                // callback when this runs, not when posted.
                owner.setupPager(animated);
                break;
            default:
                owner.setupPager(animated);
                break;
        }
    }
}
