/*
 * Animator listener that acts only when an animation ends, calling cancel on the animator it is
 * given; the start, cancel and repeat callbacks are empty.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage;

import android.animation.Animator;

class CALDragGridViewNewV2$6 implements Animator.AnimatorListener {
    @Override
    public final void onAnimationStart(Animator animator) {

    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        animator.cancel();
        throw null;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {

    }

    @Override
    public final void onAnimationRepeat(Animator animator) {

    }
}
