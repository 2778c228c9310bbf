/*
 * Runnable that refreshes the fragment's page view only when it is showing the last page.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;

class CALEditPageFragment$RootViewSizeChangedObserver$2 implements Runnable {
    public final CALEditPageFragment.RootViewSizeChangedObserver this$1;

    public CALEditPageFragment$RootViewSizeChangedObserver$2(CALEditPageFragment.RootViewSizeChangedObserver rootViewSizeChangedObserver) {
        this.this$1 = rootViewSizeChangedObserver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CALEditPageFragment fragment = this.this$1.this$0;
        CALPageView pageView = fragment.pageView;
        // The last index is the page count minus one: with 10 pages only index 9 refreshes, and
        // with zero pages the target is -1, which no page index matches.
        if (pageView != null && pageView.getPageIndex() == CALPageViewProvider.getPageCount() - 1) {
            fragment.pageView.refreshPage();
        }
    }
}
