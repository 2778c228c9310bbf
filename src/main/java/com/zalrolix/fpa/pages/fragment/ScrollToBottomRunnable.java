/*
 * Smoothly scrolls the given ScrollView to the bottom edge of its first child, or to the top when
 * it has no children.
 */
package com.zalrolix.fpa.pages.fragment;

import android.widget.ScrollView;

public final class ScrollToBottomRunnable implements Runnable {
    public final ScrollView scrollView;

    public ScrollToBottomRunnable(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        ScrollView scrollView = this.scrollView;
        scrollView.smoothScrollTo(0, scrollView.getChildCount() > 0 ? scrollView.getChildAt(0).getBottom() : 0);
    }
}
