package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

/**
 * FragmentLayoutRunnable lays out a DynamicFragment for the size of its content layout.
 *
 * Mode 0: posts a mode 1 instance on the content layout, so the size is read when that posted runnable runs.
 *
 * Any other mode: calls layoutForSize(contentLayout.getWidth(), contentLayout.getHeight(), animated).
 *   The width and height are read at run-time, not at post-time.
 */
public final class FragmentLayoutRunnable implements Runnable {
    public final int mode;
    public final DynamicFragment fragment;
    public final boolean animated;

    public FragmentLayoutRunnable(DynamicFragment fragment, boolean animated, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.animated = animated;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // Re-posting as mode 1 moves the size read to a later turn of the view's message
                // queue, after work already queued there.
                fragment.contentLayout.post(new FragmentLayoutRunnable(fragment, animated, 1));
                break;
            }
            default: {
                // Width and height are whatever the content layout holds when this runs; before
                // its first layout both are 0.
                fragment.layoutForSize(fragment.contentLayout.getWidth(), fragment.contentLayout.getHeight(), animated);
                break;
            }
        }
    }
}
