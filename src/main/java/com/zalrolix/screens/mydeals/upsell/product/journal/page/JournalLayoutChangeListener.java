/*
 * Watches a view's size for a JournalFragment. When width or height changes, it records the new
 * size on the fragment and posts a JournalResizeRunnable that rebuilds the pager.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.view.View;

public final class JournalLayoutChangeListener implements View.OnLayoutChangeListener {

    public final JournalFragment fragment;

    public JournalLayoutChangeListener(JournalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int oldh = oldBottom - oldTop;
        int oldw = oldRight - oldLeft;
        int newh = bottom - top;
        int neww = right - left;
        // Moves that keep the size are ignored, such as a shift from left 0 to left 10 with the
        // same width and height.
        if(oldw == neww && oldh == newh) {
            return;
        }
        fragment.baseHeight = bottom - top;
        fragment.baseWidth = neww;
        // Posting runs the rebuild later on the UI thread instead of inside this layout callback.
        fragment.viewPager.post(new JournalResizeRunnable(fragment, oldw, neww, oldh, newh));
    }
}
