/*
 * Animator listener whose only action is to call cancel on the animator when it reports its end;
 * start, cancel and repeat callbacks do nothing.
 */
package com.zalrolix.ucd.view;

import android.animation.Animator;

/**
 * Cancels an animation once it has ended.
 */
class AnimatorEndCancelListener implements Animator.AnimatorListener {
	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		animation.cancel();
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
}
