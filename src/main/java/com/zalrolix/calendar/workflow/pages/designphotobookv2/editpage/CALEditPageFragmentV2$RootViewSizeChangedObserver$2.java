/*
 * Runnable held by a RootViewSizeChangedObserver that redraws the fragment's current page view
 * only when that view shows the last page index reported by CALPageViewProvider. Without a current
 * page view it does nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;

class CALEditPageFragmentV2$RootViewSizeChangedObserver$2 implements Runnable {
    public final CALEditPageFragmentV2.RootViewSizeChangedObserver observer;

    public CALEditPageFragmentV2$RootViewSizeChangedObserver$2(CALEditPageFragmentV2.RootViewSizeChangedObserver rootViewSizeChangedObserver) {
        this.observer = rootViewSizeChangedObserver;
    }

    @Override
    public final void run() {
        CALEditPageFragmentV2 editPageFragment = this.observer.fragment;
        if (editPageFragment.currentPageView != null) {
            CALPageViewProvider pageViewProvider;
            int pageIndex = editPageFragment.currentPageView.getPageIndex();
            pageViewProvider = editPageFragment.pageViewProvider;
            // getClass throws NullPointerException when pageViewProvider is null, so a missing
            // provider fails here, before the count is read.
            pageViewProvider.getClass();
            // getPageCount is static, so the count comes from the class rather than from this
            // provider instance. For example, with 10 pages only index 9 triggers the refresh.
            int pageCount = CALPageViewProvider.getPageCount();
            // Only the last page needs a refresh
            if (pageIndex == pageCount - 1) {
                editPageFragment.currentPageView.refreshPage();
            }
        }
    }
}
