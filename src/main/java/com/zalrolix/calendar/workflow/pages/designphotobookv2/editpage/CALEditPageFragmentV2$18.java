/*
 * Animation frame listener that moves the left, center and right background containers together,
 * passing each one the animator's current value as its offset.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.animation.ValueAnimator;

class CALEditPageFragmentV2$18 implements ValueAnimator.AnimatorUpdateListener {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$18(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        valueAnimator.getAnimatedValue();
        // The animator must produce Integer values; any other type fails the cast on the first
        // frame.
        CALEditPageFragmentV2.updateBgContainerLocation(this.fragment, this.fragment.bgLeftContainer, (Integer) valueAnimator.getAnimatedValue());
        CALEditPageFragmentV2.updateBgContainerLocation(this.fragment, this.fragment.bgCenterContainer, (Integer) valueAnimator.getAnimatedValue());
        CALEditPageFragmentV2.updateBgContainerLocation(this.fragment, this.fragment.bgRightContainer, (Integer) valueAnimator.getAnimatedValue());
    }
}
