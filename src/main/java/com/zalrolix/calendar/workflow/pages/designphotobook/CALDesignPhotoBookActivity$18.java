/*
 * Runnable that tells the arrange fragment the photo book has changed by calling
 * notifyPhotoBookUpdated. It does nothing when the fragment is null.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALDesignPhotoBookActivity$18 implements Runnable {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$18(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void run() {
        if (this.this$0.arrangePageFragment != null) {
            this.this$0.arrangePageFragment.notifyPhotoBookUpdated();
        }
        return;
    }
}
