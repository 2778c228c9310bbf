/*
 * Refreshes the arrange page once its root view has been resized: the task takes the fragment held
 * by the size-changed observer and runs four steps on it in a fixed order, from relayout through
 * notifying the photo book.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

public final class ArrangePageRefreshTask implements Runnable {
    public final CALArrangePageFragment.RootViewSizeChangedObserver observer;

    public ArrangePageRefreshTask(CALArrangePageFragment.RootViewSizeChangedObserver rootViewSizeChangedObserver) {
        this.observer = rootViewSizeChangedObserver;
    }

    @Override
    public final void run() {
        CALArrangePageFragment calArrangePageFragment = this.observer.fragment;
        // Layout goes first so that the refreshed page data and the ready and update callbacks see
        // the new sizes.
        calArrangePageFragment.updateLayout();
        calArrangePageFragment.refreshPageData();
        calArrangePageFragment.onPageReady();
        calArrangePageFragment.notifyPhotoBookUpdated();
    }
}
