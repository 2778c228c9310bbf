/*
 * Listens to the page scroll animation and locks the fragment while a page turn runs.
 * onAnimationStart sets m_IsPageAnimating, shows the blank layer and turns off touch on both page
 * views. onAnimationEnd finishes the page animation, clears the flag and turns touch back on, so
 * touch is off only while the animation runs. A null page view is skipped in both callbacks.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

import android.os.Message;
import android.view.animation.Animation;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.view.CALPageView;

class CALPhotoBookPreviewFragment$7 implements Animation.AnimationListener {
    public final CALPhotoBookPreviewFragment fragment;

    public CALPhotoBookPreviewFragment$7(CALPhotoBookPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Log.d("CALPhotoBookPreviewFragment", "pageScrollAnimator--->onAnimationEnd");
        // Obtains a message for animHandler with what 1001 and the current animDirection as arg1.
        Message.obtain(this.fragment.animHandler, 1001, this.fragment.animDirection, 0);
        CALPhotoBookPreviewFragment.finishPageAnimation(this.fragment);
        // The flag is cleared only after finishPageAnimation returns, so code run inside that call
        // still reads it as true.
        this.fragment.m_IsPageAnimating = false;
        CALPageView rightPageView = this.fragment.rightPageView;
        if(rightPageView != null) {
            rightPageView.touchEnabled = true;
        }

        CALPageView leftPageView = this.fragment.leftPageView;
        if(leftPageView != null) {
            leftPageView.touchEnabled = true;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.fragment.m_IsPageAnimating = true;
        CALPhotoBookPreviewFragment.setBlankLayerVisible(this.fragment, true);
        CALPageView rightPageView = this.fragment.rightPageView;
        if(rightPageView != null) {
            rightPageView.touchEnabled = false;
        }

        CALPageView leftPageView = this.fragment.leftPageView;
        if(leftPageView != null) {
            leftPageView.touchEnabled = false;
        }
    }
}
