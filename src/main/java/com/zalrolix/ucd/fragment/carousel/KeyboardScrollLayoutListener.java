package com.zalrolix.ucd.fragment.carousel;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public final class KeyboardScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ScrollView scrollView;

    public KeyboardScrollLayoutListener(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        View view = this.scrollView;
        view.getWindowVisibleDisplayFrame(rect);
        int height = view.getRootView().getHeight();
        // More than 15% of the root hidden means the soft keyboard is showing; scroll to the bottom.
        if (height - rect.bottom > height * 0.15) {
            // Posting defers the scroll past the current layout pass. It fires on every layout
            // while the keyboard stays up.
            view.post(new DeferredActionRunnable(view, 1));
        }
    }
}
