/*
 * Copies each animated Integer into one field of a FrameLayout.LayoutParams: mode 0 sets
 * topMargin, mode 1 width, any other mode height. It only changes the params object and never lays
 * out a view itself.
 */
package com.zalrolix.views.pcuview;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

public final class LayoutParamsAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final FrameLayout.LayoutParams params;
    public final int mode;

    public LayoutParamsAnimator(int mode, FrameLayout.LayoutParams params) {
        this.mode = mode;
        this.params = params;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (mode) {
            case 0: {
                // The animator must produce Integer values, such as from ValueAnimator.ofInt.
                // Float values fail this cast with ClassCastException.
                params.topMargin = (Integer) valueAnimator.getAnimatedValue();
                return;
            }
            case 1: {
                params.width = (Integer) valueAnimator.getAnimatedValue();
                return;
            }
            default: {
                params.height = (Integer) valueAnimator.getAnimatedValue();
                return;
            }
        }
    }
}
