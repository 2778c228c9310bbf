/*
 * Runnable posted to the main thread when caption editing ends: it updates navigation visibility
 * on the fragment, then turns off touch scrolling on the edit scroll view if one exists.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

class CALEditPageFragment$32 implements Runnable {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$32(CALEditPageFragment fragment) {
        this.this$0 = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = CALEditPageFragment.marginDip15;
        this.this$0.updateNavigationVisibility();
        CALEditPageScrollView scrollView = this.this$0.scrollView;
        if (scrollView != null) {
            scrollView.setShouldScroll(false);
        }
    }
}
