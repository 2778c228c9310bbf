/*
 * Listener for the page-change animation, carrying the direction it ran in. Its start only logs
 * the three background containers' tags. Its end rebuilds the page views around currentPageIndex,
 * refreshes the new current page and cover thumbnail, and reports the index to the design
 * activity.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.animation.Animator;

import com.alnoro.wrenda.commonlibrary.tools.Log;

class CALEditPageFragmentV2$19 implements Animator.AnimatorListener {
    public final CALEditPageFragmentV2 fragment;
    public final boolean isBackward;

    public CALEditPageFragmentV2$19(CALEditPageFragmentV2 fragment, boolean isBackward) {
        this.fragment = fragment;
        this.isBackward = isBackward;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Log.d("CALEditPageFragmentV2", "onAnimationStart: alphaTag = " + this.fragment.bgLeftContainer.getTag() + "  betaTag = " + this.fragment.bgCenterContainer.getTag() + " gammaTag = " + this.fragment.bgRightContainer.getTag());
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Log.d("CALEditPageFragmentV2", "onAnimationEnd: alphaTag = " + this.fragment.bgLeftContainer.getTag() + "  betaTag = " + this.fragment.bgCenterContainer.getTag() + " gammaTag = " + this.fragment.bgRightContainer.getTag());
        this.fragment.refreshPageViews(this.fragment.currentPageIndex, false, this.isBackward);
        // The refresh and thumbnail update are skipped if the rebuild leaves no current page view;
        // the index is still reported.
        if (this.fragment.currentPageView != null) {
            this.fragment.currentPageView.refreshPage();
            this.fragment.updateCoverThumbnail(true);
        }
        if (this.fragment.designActivity != null) {
            this.fragment.designActivity.setPageIndex(this.fragment.currentPageIndex);
        }
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel, so a cancelled animation still
     * rebuilds and reports the pages.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
