/*
 * Deferred step that, when a page view exists, refreshes its page index and then the fragment's
 * page view flags, matching the tail of a finished swipe.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

class CALEditPageFragment$25 implements Runnable {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$25(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        if (this.this$0.pageView != null) {
            this.this$0.pageView.notifyPageIndex();
            this.this$0.updatePageViewFlags(true);
        }
    }
}
