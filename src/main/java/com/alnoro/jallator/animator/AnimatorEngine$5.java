package com.alnoro.jallator.animator;

import android.animation.ValueAnimator;

/**
 * Unlike the others, this listener never reads the animated value.
 */
class AnimatorEngine$5 implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public final void onAnimationUpdate(ValueAnimator anim) {
        // The update target is always null here, so every update throws.
        throw null;
    }
}
