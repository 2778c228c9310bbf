package com.alnoro.jallator.animator;

import android.animation.ValueAnimator;

/**
 * The animated value must be a Float, or the cast fails before the throw.
 */
class AnimatorEngine$1 implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        ((Float) anim.getAnimatedValue()).floatValue();
        // The update target is always null here, so every update throws.
        throw null;
    }
}
