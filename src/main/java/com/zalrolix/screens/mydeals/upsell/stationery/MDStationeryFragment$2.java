/*
 * Runs once, on the first layout pass, and caps pageWidth at the pager's measured height. The
 * pager must have a height: for example, 780 against a 700 px pager becomes 700, and an unset
 * width (zero or less) is filled in the same way.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.view.ViewTreeObserver;

class MDStationeryFragment$2 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MDStationeryFragment fragment;

    public MDStationeryFragment$2(MDStationeryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        this.fragment.pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (this.fragment.pageWidth > this.fragment.pager.getMeasuredHeight() || this.fragment.pageWidth <= 0) {
            if (this.fragment.pager.getMeasuredHeight() > 0) {
                this.fragment.pageWidth = this.fragment.pager.getMeasuredHeight();
            }
        }

    }
}
