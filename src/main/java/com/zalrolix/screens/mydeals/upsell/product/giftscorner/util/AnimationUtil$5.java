/*
 * An Animator listener that reacts only to the end of an animation; its cancel, repeat and start
 * callbacks are left empty.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.util;

import android.animation.Animator;

class AnimationUtil$5 implements Animator.AnimatorListener {
    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        throw null;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
