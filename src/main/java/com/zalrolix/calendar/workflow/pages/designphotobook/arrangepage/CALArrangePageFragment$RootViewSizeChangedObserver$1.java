/*
 * Runnable that rebuilds the drag grid layout for the fragment reached through the stored
 * observer. The layout helper is reset first and then applied to that fragment's drag grid, so the
 * new layout is applied from the reset state rather than the previous one.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

class CALArrangePageFragment$RootViewSizeChangedObserver$1 implements Runnable {
    @Override
    public final void run() {
        CALArrangePageFragment rearrangeFragment = observer.this$0;
        rearrangeFragment.layoutHelper.resetLayout();
        rearrangeFragment.layoutHelper.applyLayout(rearrangeFragment.dragGridView);
    }

    public final CALArrangePageFragment.RootViewSizeChangedObserver observer;

    public CALArrangePageFragment$RootViewSizeChangedObserver$1(CALArrangePageFragment.RootViewSizeChangedObserver observer) {
        super();
        this.observer = observer;
    }
}
