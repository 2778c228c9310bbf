/*
 * Runnable held by a RootViewSizeChangedObserver that, when run, recomputes the fragment's layout
 * values with updateLayoutValues, reaching the fragment through the observer's fragment field.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

class CALEditPageFragmentV2$RootViewSizeChangedObserver$1 implements Runnable {
    public final CALEditPageFragmentV2.RootViewSizeChangedObserver observer;

    public CALEditPageFragmentV2$RootViewSizeChangedObserver$1(CALEditPageFragmentV2.RootViewSizeChangedObserver rootViewSizeChangedObserver) {
        this.observer = rootViewSizeChangedObserver;
    }

    @Override
    public final void run() {
        this.observer.fragment.updateLayoutValues();
    }
}
