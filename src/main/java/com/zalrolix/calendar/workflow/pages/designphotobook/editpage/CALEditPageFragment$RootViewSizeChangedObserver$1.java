/*
 * Runnable that reaches the fragment through the RootViewSizeChangedObserver it was built with and
 * calls updateLayoutValues on it when run.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

class CALEditPageFragment$RootViewSizeChangedObserver$1 implements Runnable {
    public final CALEditPageFragment.RootViewSizeChangedObserver this$1;

    public CALEditPageFragment$RootViewSizeChangedObserver$1(CALEditPageFragment.RootViewSizeChangedObserver rootViewSizeChangedObserver) {
        this.this$1 = rootViewSizeChangedObserver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.this$1.this$0.updateLayoutValues();
    }
}
