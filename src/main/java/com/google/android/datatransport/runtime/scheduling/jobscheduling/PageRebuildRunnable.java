package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.zalrolix.calendar.workflow.pages.replacephoto.CALCommonPageViewFragment;

/**
 * Shared Runnable: kind selects the task, target is what it runs on. Kind 18 rebuilds a calendar
 * page view after an orientation flip. Kind 27 (DynamicItemManager.reset's background task) has
 * nothing in the code that tells its work, so it does nothing.
 */
public final class PageRebuildRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public PageRebuildRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 18) {
            ((CALCommonPageViewFragment) target).rebuildPageView();
        }
    }
}
