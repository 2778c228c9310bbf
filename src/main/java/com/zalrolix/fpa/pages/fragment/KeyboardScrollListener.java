package com.zalrolix.fpa.pages.fragment;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public final class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ScrollView scrollView;

    public KeyboardScrollListener(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        ScrollView scrollView = this.scrollView;
        scrollView.getWindowVisibleDisplayFrame(rect);
        // With a root height of 2000 and a visible bottom of 1600, 400 pixels are hidden. That is
        // above the 300 limit, so a scroll is posted.
        int height = scrollView.getRootView().getHeight();
        // Scroll to the bottom once more than 15% of the root view is hidden, e.g. by the soft keyboard
        if (height - rect.bottom > height * 0.15d) {
            // Posting defers the scroll until after the current layout pass.
            scrollView.post(new ScrollToBottomRunnable(scrollView));
        }
    }
}
