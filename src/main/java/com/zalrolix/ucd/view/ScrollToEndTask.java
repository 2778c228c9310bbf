package com.zalrolix.ucd.view;

import android.widget.ScrollView;

public final class ScrollToEndTask implements Runnable {
    public final int kind;
    public final UCDEditDesignView editDesignView;

    public ScrollToEndTask(UCDEditDesignView uCDEditDesignView, int kind) {
        this.kind = kind;
        this.editDesignView = uCDEditDesignView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        UCDEditDesignView uCDEditDesignView = this.editDesignView;
        switch (kind) {
            case 0:
                // With an empty menu this asks for tab -1.
                uCDEditDesignView.selectTab(uCDEditDesignView.getMenuAdapter().getItemCount() - 1);
                // The scroll runs 400 ms later through kind 1, after the tab switch.
                uCDEditDesignView.postDelayed(new ScrollToEndTask(uCDEditDesignView, 1), 400L);
                return;
            default:
                ScrollView scrollView = uCDEditDesignView.previewScrollView;
                if (scrollView != null) {
                    // ScrollView clamps the offset, so 100000 lands at the bottom of the content.
                    scrollView.scrollTo(0, 100000);
                    return;
                }
                return;
        }
    }
}
