/*
 * Copies each animation frame's integer value from a ValueAnimator onto an AnimationButton field
 * and redraws the button. The mode chosen at construction picks the field: 1 and 2 write
 * startOffset, while 0 and any other value write cornerRadius.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.animation.ValueAnimator;

/**
 * Listener to manage change on property value
 */
public final class AnimationButtonUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final AnimationButton button;

    public AnimationButtonUpdateListener(AnimationButton button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Every branch casts getAnimatedValue to Integer, so the animator must produce Integer
        // values (for example one built with ofInt).
        switch (mode) {
            case 0:
                button.cornerRadius = (Integer) valueAnimator.getAnimatedValue();
                button.invalidate();
                break;
            case 1:
                button.startOffset = (Integer) valueAnimator.getAnimatedValue();
                button.invalidate();
                break;
            case 2:
                button.startOffset = (Integer) valueAnimator.getAnimatedValue();
                button.invalidate();
                break;
            default:
                button.cornerRadius = (Integer) valueAnimator.getAnimatedValue();
                button.invalidate();
                break;
        }
    }
}
