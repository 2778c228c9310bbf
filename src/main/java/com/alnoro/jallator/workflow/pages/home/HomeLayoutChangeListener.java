/*
 * Refreshes the home views after a layout pass when the observed view's height changed, or when
 * the height is unchanged but the background's vertical scale is already positive.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.view.View;

public final class HomeLayoutChangeListener implements View.OnLayoutChangeListener {
    public final HomeFragment fragment;

    public HomeLayoutChangeListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        HomeFragment homeFragment = this.fragment;
        boolean heightChanged = true;
        // Compares the new height with the old bounds. For example, oldTop 0 and oldBottom 800
        // with a height still 800 counts as unchanged.
        if (view.getHeight() == oldBottom - oldTop) {
            heightChanged = false;
        }
        if (!heightChanged) {
            if (!(homeFragment.backgroundView.getScaleH() > ((float) 0))) {
                return;
            }
        }
        homeFragment.refreshHomeViews();
    }
}
