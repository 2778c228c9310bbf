/*
 * Animation frame callback that moves the left, center and right background containers together,
 * passing the same animated offset to each one on every frame.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.animation.ValueAnimator;

class CALEditPageFragment$19 implements ValueAnimator.AnimatorUpdateListener {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$19(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        valueAnimator.getAnimatedValue();
        // The animated value is cast to Integer, so the driving animator must produce ints or
        // every frame throws a ClassCastException.
        CALEditPageFragment.updateBgContainerLocation(this.this$0, this.this$0.leftBgContainer, (Integer) valueAnimator.getAnimatedValue());
        CALEditPageFragment.updateBgContainerLocation(this.this$0, this.this$0.centerBgContainer, (Integer) valueAnimator.getAnimatedValue());
        CALEditPageFragment.updateBgContainerLocation(this.this$0, this.this$0.rightBgContainer, (Integer) valueAnimator.getAnimatedValue());
    }
}
