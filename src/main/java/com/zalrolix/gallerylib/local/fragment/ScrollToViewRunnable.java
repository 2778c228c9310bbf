/*
 * Scrolls a horizontal scroll view so a target text view inside a linear layout comes into view;
 * it is meant to run as a deferred task.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.graphics.Rect;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ScrollToViewRunnable implements Runnable {
    public final LinearLayout container;

    public final HorizontalScrollView scrollView;

    public final TextView target;

    public ScrollToViewRunnable(TextView textView,
                                HorizontalScrollView horizontalScrollView, LinearLayout linearLayout) {
        this.target = textView;
        this.scrollView = horizontalScrollView;
        this.container = linearLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TextView view = this.target;
        // getLeft and the other bounds are relative to the target's parent, so the rect matches
        // the container's coordinates only when the container is that parent; before layout all
        // four are 0.
        Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        // Passing false lets the scroll view animate to the rect instead of jumping.
        this.scrollView.requestChildRectangleOnScreen(this.container, rect, false);
    }
}
