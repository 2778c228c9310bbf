/*
 * Animator listener that ignores start, repeat and cancel; when an animation ends it cancels that
 * animator and then throws, since throw null raises a NullPointerException.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.animation.Animator;

class CALDragGridViewNewEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.cancel();
        throw null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
