/*
 * Fades the mask view's caption rect from opaque to transparent over 100 ms at constant speed, and
 * hands the end of the animation to McMaskView$11.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class FadeOutRunnable implements Runnable {
    public final McMaskView maskView;

    public FadeOutRunnable(McMaskView mcMaskView) {
        this.maskView = mcMaskView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        McMaskView mcMaskView = this.maskView;
        // Skipped when the caption rect is already GONE.
        if (mcMaskView.captionMaxRectView.getVisibility() != View.GONE) {
            // The animation always starts from alpha 1, not the current alpha, so a partly faded
            // rect jumps back to opaque before fading.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mcMaskView.captionMaxRectView, "alpha", 1.0f, 0.0f);
            objectAnimator.setDuration(100L);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.addListener(new McMaskView$11(mcMaskView));
            objectAnimator.start();
        }
    }
}
