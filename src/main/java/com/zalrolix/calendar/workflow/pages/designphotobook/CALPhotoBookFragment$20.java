/*
 * Listener for a swipe animation that hands off to a curl animation. At start it sets
 * swipeAnimating and hides the curl view. At end it clears the flag, posts a CurlAnimationRunnable
 * in mode 1 and sets flipState to 2.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;

class CALPhotoBookFragment$20 extends AnimatorListenerAdapter {
    public final CALPhotoBookFragment fragment;
    public final float startValue;
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        this.fragment.swipeAnimating = false;
        // For example, a start value of 300 with a pageWidth of 500 gives an offset of -200.
        final float offset = this.startValue - this.fragment.pageWidth;
        final RectF margins = this.fragment.curlView.getMargins();
        if (this.fragment.realViewLayer != null) {
            // The arguments are swapped compared with the handoff that sets flipState 1: the
            // offset comes first and the start value third.
            this.fragment.realViewLayer.post(new CurlAnimationRunnable(this, offset, margins, this.startValue, 1));
        }
        this.fragment.flipState = 2;
    }
    
    @Override
    public final void onAnimationStart(final Animator animator) {
        super.onAnimationStart(animator);
        this.fragment.swipeAnimating = true;
        this.fragment.setCurlViewShown(false);
    }
    
    public CALPhotoBookFragment$20(final CALPhotoBookFragment fragment, final float startValue) {
        this.fragment = fragment;
        this.startValue = startValue;
    }
}
