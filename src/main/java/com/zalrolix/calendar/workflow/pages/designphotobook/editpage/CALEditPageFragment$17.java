/*
 * Deferred step that refreshes the edit navigation and, on a front cover or regular page with the
 * background menu enabled, resets the three background containers to one screen left, centered and
 * one screen right.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import com.zalrolix.calendar.mode.CALPage;

class CALEditPageFragment$17 implements Runnable {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$17(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        int i = CALEditPageFragment.marginDip15;
        this.this$0.updateNavigationVisibility();
        if (this.this$0.pageView != null) {
            // The center container's tag is unboxed here, so it must hold an Integer once the
            // earlier tests pass; with a 1080 px screen the offsets are -1080, 0 and 1080.
            if ((this.this$0.pageView.getPageType() == CALPage.PageType.CoverFront || this.this$0.pageView.getPageType() == CALPage.PageType.Page) && !this.this$0.pageView.getWDPage().getTemplate().bgMenuDisabled && ((Integer) this.this$0.centerBgContainer.getTag()).intValue() == 1) {
                CALEditPageFragment.updateBgContainerLocation(this.this$0, this.this$0.leftBgContainer, (int) (-1.0f * this.this$0.screenWidth));
                CALEditPageFragment.updateBgContainerLocation(this.this$0, this.this$0.centerBgContainer, 0);
                CALEditPageFragment.updateBgContainerLocation(this.this$0, this.this$0.rightBgContainer, (int) this.this$0.screenWidth);
            }
        }
    }
}
