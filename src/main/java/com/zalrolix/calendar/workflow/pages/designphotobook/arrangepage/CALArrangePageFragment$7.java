/*
 * Runnable that carries out a pending relayout once. While the fragment's needsRelayout flag is
 * set, it smoothly scrolls the drag grid to mRestorePosition using the fragment's scroll listener,
 * then clears the flag. Later runs do nothing until the flag is set again.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.view.View;

import com.zalrolix.calendar.tools.CALUtils;

class CALArrangePageFragment$7 implements Runnable {
    @Override
    public final void run() {
        if (fragment.needsRelayout) {
            CALUtils.smoothScrollToPositionFromTop(fragment.dragGridView, fragment.mRestorePosition, fragment.scrollListener);
            // A single page view that is not visible is made VISIBLE and then GONE in one step;
            // for example, an INVISIBLE view always ends up GONE.
            if (fragment.mSinglePageView.getVisibility() != View.VISIBLE) {
                fragment.mSinglePageView.setVisibility(View.VISIBLE);
                fragment.mSinglePageView.setVisibility(View.GONE);
            }
            fragment.needsRelayout = false;
        }
    }

    public final CALArrangePageFragment fragment;

    public CALArrangePageFragment$7(CALArrangePageFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
