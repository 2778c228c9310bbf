/*
 * Update listener that slides the real-view layer sideways while a swipe animates. On each frame
 * it builds new FrameLayout params two pages wide and anchored to the bottom. It applies them
 * through the root view, so only the left margin follows the animated value.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

class CALPhotoBookFragment$19 implements ValueAnimator.AnimatorUpdateListener {
    public final CALPhotoBookFragment fragment;
    
    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final float pageWidth = this.fragment.pageWidth;
        // The animated value is a Float, and the cast truncates it toward zero. For example, 123.9
        // becomes a left margin of 123 pixels.
        final int leftMargin = (int)(float)valueAnimator.getAnimatedValue();
        // The height is pageTopMargin plus 30dp. Because bottomMargin is 30dp smaller, the layer's
        // top edge sits where it would with pageTopMargin alone.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(this.fragment.pageWidth * 2.0f), (int)(this.fragment.pageTopMargin + DeviceUtil.dipToPixels(30.0f)));
        // Margins are measured from the parent's bottom edge.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = leftMargin;
        layoutParams.bottomMargin = (int)this.fragment.pageBottom - DeviceUtil.dipToPixels(30.0f);
        ((ViewGroup)this.fragment.rootView).updateViewLayout(this.fragment.realViewLayer, (ViewGroup.LayoutParams)layoutParams);
    }
    
    public CALPhotoBookFragment$19(final CALPhotoBookFragment fragment, final float startValue) {
        this.fragment = fragment;
    }
}
