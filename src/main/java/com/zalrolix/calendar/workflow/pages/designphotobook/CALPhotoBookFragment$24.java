/*
 * Listener for the page scroll animation that blocks touch input while it runs. On start it sets
 * animationRunning, hides the curl view and disables touch on the fragment, the curl view and both
 * page views. On end it runs the fragment's flip-end handling, posts a PageAnimationRunnable in
 * mode 2, clears animationRunning and turns touch back on for the page views.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.os.Message;
import android.view.animation.Animation;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class CALPhotoBookFragment$24 implements Animation.AnimationListener {
    public final CALPhotoBookFragment fragment;
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
        Log.d("CALPhotoBookFragment", "pageScrollAnimator--->onAnimationEnd");
        final CALPhotoBookFragment fragment = this.fragment;
        Message.obtain(fragment.animationHandler, 1001, fragment.animDirection, 0);
        CALPhotoBookFragment.onFlipAnimationEnd(this.fragment);
        // Posting is skipped when the real-view layer is null, but the running flag and page-view
        // touch are still restored.
        if (this.fragment.realViewLayer != null) {
            this.fragment.realViewLayer.post(new PageAnimationRunnable(this, 2));
        }
        this.fragment.animationRunning = false;
        // Both page views are null-checked at start and at end, so a scroll can run before either
        // page exists.
        if (this.fragment.rightPageView != null) {
            this.fragment.rightPageView.touchEnabled = true;
        }
        if (this.fragment.leftPageView != null) {
            this.fragment.leftPageView.touchEnabled = true;
        }
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
        this.fragment.animationRunning = true;
        this.fragment.setCurlViewShown(false);
        this.fragment.pageTouchEnabled = false;
        // curlView is used without a null check, so it must exist before the animation starts.
        this.fragment.curlView.setEnableTouch(false);
        if (this.fragment.rightPageView != null) {
            this.fragment.rightPageView.touchEnabled = false;
        }
        if (this.fragment.leftPageView != null) {
            this.fragment.leftPageView.touchEnabled = false;
        }
    }
    
    public CALPhotoBookFragment$24(final CALPhotoBookFragment fragment) {
        this.fragment = fragment;
    }
}
