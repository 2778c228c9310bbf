/*
 * Deferred step that leaves caption editing: it hides the edit navigation, forces a relayout and
 * redraw of the root, re-enables scrolling, and clears the caption mode flag only when the UI
 * handler exists.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

class CALEditPageFragment$26 implements Runnable {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$26(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        int i = CALEditPageFragment.marginDip15;
        this.this$0.hideEditNavigation();
        this.this$0.rootView.requestLayout();
        this.this$0.rootView.invalidate();
        if (this.this$0.scrollView != null) {
            this.this$0.scrollView.setShouldScroll(true);
        }
        if (this.this$0.uiHandler != null) {
            this.this$0.captionModeActive = false;
        }
    }
}
