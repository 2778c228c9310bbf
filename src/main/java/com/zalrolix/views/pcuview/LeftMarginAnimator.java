/*
 * Slides a WDImageTouchView sideways during an animation. Each animated Integer becomes the left
 * margin of the view's params, and the params are pushed to the swapper's drag frame layout.
 */
package com.zalrolix.views.pcuview;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

public final class LeftMarginAnimator implements ValueAnimator.AnimatorUpdateListener {
	public final PhotoSwapper swapper;
	public final FrameLayout.LayoutParams params;
	public final WDImageTouchView view;

	public LeftMarginAnimator(PhotoSwapper swapper, FrameLayout.LayoutParams layoutParams, WDImageTouchView view) {
		this.swapper = swapper;
		this.params = layoutParams;
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		PhotoSwapper swapper = this.swapper;
		int leftMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
		FrameLayout.LayoutParams layoutParams = this.params;
		layoutParams.leftMargin = leftMargin;
		// updateViewLayout applies the new margin right away. Setting leftMargin alone would not
		// move the view until the next layout pass.
		swapper.dragFrameLayout.updateViewLayout(view, layoutParams);
	}
}
