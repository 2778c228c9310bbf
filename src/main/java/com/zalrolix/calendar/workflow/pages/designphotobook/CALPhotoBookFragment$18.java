/*
 * Listener for a swipe animation that hands off to a curl animation. At start it sets
 * swipeAnimating and hides the curl view. At end it clears the flag, posts a CurlAnimationRunnable
 * in mode 0 on the real-view layer and sets flipState to 1.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;

class CALPhotoBookFragment$18 extends AnimatorListenerAdapter {
    public final CALPhotoBookFragment fragment;
    public final float startValue;
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        this.fragment.swipeAnimating = false;
        final RectF margins = this.fragment.curlView.getMargins();
        // The offset is the start value minus one page width. For example, a start of 900 with a
        // pageWidth of 500 gives 400.
        final float offset = this.startValue - this.fragment.pageWidth;
        // When the layer is null the curl handoff is skipped, but flipState is still set.
        if (this.fragment.realViewLayer != null) {
            this.fragment.realViewLayer.post(new CurlAnimationRunnable(this, this.startValue, margins, offset, 0));
        }
        this.fragment.flipState = 1;
    }
    
    @Override
    public final void onAnimationStart(final Animator animator) {
        super.onAnimationStart(animator);
        this.fragment.swipeAnimating = true;
        this.fragment.setCurlViewShown(false);
    }
    
    public CALPhotoBookFragment$18(final CALPhotoBookFragment fragment, final float startValue) {
        this.fragment = fragment;
        this.startValue = startValue;
    }
}
