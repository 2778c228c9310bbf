/*
 * Runnable that asks the activity to restore the arrange view, passing false, each time it runs.
 * It adds no checks of its own.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALDesignPhotoBookActivity$32 implements Runnable {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$32(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void run() {
        this.this$0.restoreArrangeView(false);
        return;
    }
}
