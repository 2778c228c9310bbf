/*
 * Animates one field of the swapper's shared dragImageParams, chosen by mode: 0 sets the left
 * margin, 1 the top margin, 2 the width, any other mode the height.
 */
package com.zalrolix.views.pcuview;

import android.animation.ValueAnimator;

public final class MarginAnimator implements ValueAnimator.AnimatorUpdateListener {
	public final int mode;
	public final PhotoSwapper swapper;

	public MarginAnimator(PhotoSwapper swapper, int mode) {
		this.mode = mode;
		this.swapper = swapper;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		switch (mode) {
			case 0:
				PhotoSwapper swapper = this.swapper;
				swapper.dragImageParams.leftMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
				// Only mode 0 calls updateViewLayout. The other modes change the shared params
				// without laying out the drag image.
				swapper.dragFrameLayout.updateViewLayout(swapper.dragImageView, swapper.dragImageParams);
				return;
			case 1:
				this.swapper.dragImageParams.topMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
				return;
			case 2:
				this.swapper.dragImageParams.width = ((Integer) valueAnimator.getAnimatedValue()).intValue();
				return;
			default:
				this.swapper.dragImageParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
				return;
		}
	}
}
