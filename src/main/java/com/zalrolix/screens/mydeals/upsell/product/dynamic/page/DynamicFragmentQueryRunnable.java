package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

/**
 * DynamicFragmentQueryRunnable lays out the pages of a DynamicFragment.
 *
 * Behavior summary:
 *   - guards: isAdded() && !isDetached() && getView() != null
 *   - forwards key/width/height/animated to layoutPages
 */
public final class DynamicFragmentQueryRunnable implements Runnable {
    public final DynamicFragment fragment;
    public final int width;
    public final int height;
    public final boolean animated;
    public final String key;

    public DynamicFragmentQueryRunnable(DynamicFragment fragment, int width, int height, boolean animated, String key) {
        this.fragment = fragment;
        this.width = width;
        this.height = height;
        this.animated = animated;
        this.key = key;
    }

    @Override
    public void run() {
        // The fragment may leave the screen between post and run; without a view, layoutPages is
        // skipped and the stored size dropped.
        if (fragment.isAdded() && !fragment.isDetached() && fragment.getView() != null) {
            fragment.layoutPages(key, width, height, animated);
        }
    }
}
