/*
 * Animation listener for a page swipe: when the animation ends, it binds the page view to the
 * current page index, refreshes the view's index and flags, and tells the design activity which
 * page now shows.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.animation.Animator;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class CALEditPageFragment$20 implements Animator.AnimatorListener {
    public final boolean val$visible;
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$20(CALEditPageFragment this$0, boolean visible) {
        this.this$0 = this$0;
        this.val$visible = visible;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        int i = CALEditPageFragment.marginDip15;
        Log.d("CALEditPageFragment", "onAnimationStart: alphaTag = " + this.this$0.leftBgContainer.getTag() + "  betaTag = " + this.this$0.centerBgContainer.getTag() + " gammaTag = " + this.this$0.rightBgContainer.getTag());
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i = CALEditPageFragment.marginDip15;
        Log.d("CALEditPageFragment", "onAnimationEnd: alphaTag = " + this.this$0.leftBgContainer.getTag() + "  betaTag = " + this.this$0.centerBgContainer.getTag() + " gammaTag = " + this.this$0.rightBgContainer.getTag());
        // The page at currentPageIndex is bound before notifyPageIndex and the activity's
        // page-change callback.
        this.this$0.updatePageViewDataAndListener(this.this$0.currentPageIndex, false, this.val$visible);
        // The index and flag refresh are skipped if binding leaves no page view.
        if (this.this$0.pageView != null) {
            this.this$0.pageView.notifyPageIndex();
            this.this$0.updatePageViewFlags(true);
        }
        // The activity is told even when pageView is null, as long as the activity exists.
        if (this.this$0.designActivity != null) {
            this.this$0.designActivity.onPageChanged(this.this$0.currentPageIndex);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
