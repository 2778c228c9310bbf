/*
 * Update listener that repositions the real-view layer on each frame of a swipe animation. It
 * builds new bottom-anchored FrameLayout params whose left margin is the animator's current value,
 * and applies them through the root view.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

class CALPhotoBookFragment$21 implements ValueAnimator.AnimatorUpdateListener {
    public final CALPhotoBookFragment fragment;
    
    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final float pageWidth = this.fragment.pageWidth;
        // The Float value is truncated toward zero, so 47.8 gives a left margin of 47 pixels.
        final int leftMargin = (int)(float)valueAnimator.getAnimatedValue();
        // The width is twice pageWidth, so pages 500 px wide give a layer of 1000 px that spans
        // both pages.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(this.fragment.pageWidth * 2.0f), (int)(this.fragment.pageTopMargin + DeviceUtil.dipToPixels(30.0f)));
        // Height gains 30dp and bottomMargin loses 30dp, so the top edge
        // does not move.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = leftMargin;
        // pageBottom is a float and is cast to int before the int dp offset is subtracted.
        layoutParams.bottomMargin = (int)this.fragment.pageBottom - DeviceUtil.dipToPixels(30.0f);
        ((ViewGroup)this.fragment.rootView).updateViewLayout(this.fragment.realViewLayer, (ViewGroup.LayoutParams)layoutParams);
    }
    
    public CALPhotoBookFragment$21(final CALPhotoBookFragment fragment, final float startValue) {
        this.fragment = fragment;
    }
}
