package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

/**
 * DynamicPageDelayedRefresh is a Runnable posted from DynamicViewPagerFragment.PagerSetupCallback.
 *
 * Every mode calls setupPager(animated) on the callback's fragment.
 */
public final class DynamicPageDelayedRefresh implements Runnable {
    public final int mode;
    public final DynamicViewPagerFragment.PagerSetupCallback owner;
    public final boolean animated;

    public DynamicPageDelayedRefresh(DynamicViewPagerFragment.PagerSetupCallback owner, boolean animated, int mode) {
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
                owner.fragment.setupPager(animated);
                break;
            default:
                owner.fragment.setupPager(animated);
                break;
        }
    }
}
