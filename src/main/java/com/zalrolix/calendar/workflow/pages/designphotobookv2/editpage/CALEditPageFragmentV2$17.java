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
        this.fragment.refreshPageViews();
        // This applies only when beta's tag is the Integer 1. A tag of any other type fails the
        // cast.
        if (this.fragment.currentPageView != null && (this.fragment.currentPageView.getPageType() == CALPage.PageType.CoverFront || this.fragment.currentPageView.getPageType() == CALPage.PageType.Page) && this.fragment.currentPageView.getWDPage().getTemplate().isSpread() && ((Integer) this.fragment.betaPageView.getTag()).intValue() == 1) {
            // Alpha goes one pageOffset left, beta to 0 and gamma one pageOffset right. For
            // example, an offset of 900 gives -900, 0 and 900.
            CALEditPageFragmentV2.translatePage(this.fragment, this.fragment.alphaPageView, (int) (this.fragment.pageOffset * -1.0f));
            CALEditPageFragmentV2.translatePage(this.fragment, this.fragment.betaPageView, 0);
            CALEditPageFragmentV2.translatePage(this.fragment, this.fragment.gammaPageView, (int) this.fragment.pageOffset);
        }
    }
}
