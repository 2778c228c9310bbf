/*
 * Kind 0 selects the last tab of the menu adapter and schedules kind 1 on the same view 400 ms
 * later. Kind 1 scrolls previewScrollView to the bottom.
 */
package com.zalrolix.ucd.view;

import android.widget.ScrollView;

public final class ScrollToEndTask implements Runnable {
    public final int kind;
    public final UCDEditDesignView editDesignView;

    public ScrollToEndTask(UCDEditDesignView editDesignView, int kind) {
        this.kind = kind;
        this.editDesignView = editDesignView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        UCDEditDesignView editDesignView = this.editDesignView;
        switch (kind) {
            case 0:
                // The index is getItemCount() - 1, so 5 items select tab 4 and an empty adapter
                // passes -1.
                editDesignView.selectTab(editDesignView.getMenuAdapter().getItemCount() - 1);
                editDesignView.postDelayed(new ScrollToEndTask(editDesignView, 1), 400L);
                return;
            default:
                ScrollView scrollView = editDesignView.previewScrollView;
                if (scrollView != null) {
                    // ScrollView clamps scrollTo to its scroll range, so this large y reaches the
                    // bottom whatever the content height. Nothing happens while previewScrollView
                    // is null.
                    scrollView.scrollTo(0, 100000);
                    return;
                }
                return;
        }
    }
}
