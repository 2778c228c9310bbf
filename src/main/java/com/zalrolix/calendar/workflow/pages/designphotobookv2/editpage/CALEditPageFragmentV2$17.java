package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import com.zalrolix.calendar.mode.CALPage;

/**
 * Refreshes the page views. For a spread template on a front cover or plain page, it then
 * re-places the three views.
 */
class CALEditPageFragmentV2$17 implements Runnable {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$17(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.refreshPageViews(this.fragment.currentPageIndex, true, false);
        // This applies only when the center container's tag is the Integer 1. A tag of any other
        // type fails the cast.
        if (this.fragment.currentPageView != null && (this.fragment.currentPageView.getPageType() == CALPage.PageType.CoverFront || this.fragment.currentPageView.getPageType() == CALPage.PageType.Page) && this.fragment.currentPageView.getWDPage().getTemplate().isOverlap && ((Integer) this.fragment.bgCenterContainer.getTag()).intValue() == 1) {
            // Each container goes back to its slot: the left one a screen width left, the center
            // one to 0 and the right one a screen width right.
            CALEditPageFragmentV2.updateBgContainerLocation(this.fragment, this.fragment.bgLeftContainer, 0);
            CALEditPageFragmentV2.updateBgContainerLocation(this.fragment, this.fragment.bgCenterContainer, 0);
            CALEditPageFragmentV2.updateBgContainerLocation(this.fragment, this.fragment.bgRightContainer, 0);
        }
    }
}
