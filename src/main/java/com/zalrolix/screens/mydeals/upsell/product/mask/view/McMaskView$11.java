/*
 * Animator listener that hides the host view's caption max-area outline (sets it GONE) when an
 * animation ends, and ignores every other event.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.animation.Animator;
import android.view.View;

class McMaskView$11 implements Animator.AnimatorListener {
    public final McMaskView view;

    public McMaskView$11(McMaskView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This runs only on a normal end, so a cancelled animation leaves the outline visible.
        view.captionMaxRectView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
