/*
 * Receives the page menu popup animation's callbacks, logging when the animation ends and ignoring
 * repeats.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.view.animation.Animation;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class PageMenuPopupAnimationListener implements Animation.AnimationListener {

    /**
     * Uses the CALSinglePageView tag so these entries filter together with that view's logs.
     */
    private static final String TAG = "CALSinglePageView";

    @Override
    public void onAnimationStart(Animation animation) {
        throw null;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d(TAG, "pageMenuPopupAnimator--->onAnimationEnd");
        throw null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
