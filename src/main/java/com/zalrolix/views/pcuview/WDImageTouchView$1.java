/*
 * Keeps the view's animating flag in step with the fit animation built by createFitAnimator: the
 * flag is set on start and cleared on end and on each repeat.
 */
package com.zalrolix.views.pcuview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class WDImageTouchView$1 extends AnimatorListenerAdapter {
    public final WDImageTouchView view;

    public WDImageTouchView$1(WDImageTouchView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        view.animating = false;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        view.animating = false;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        view.animating = true;
    }

}
