/*
 * Runnable that selects a position in the arrange fragment. The position is fixed at construction,
 * and the fragment is read from the activity only when this runs.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALDesignPhotoBookActivity$26$1 implements Runnable {
	public final CALDesignPhotoBookActivity$26 this$1;
	public final int position;
	
    public CALDesignPhotoBookActivity$26$1(CALDesignPhotoBookActivity$26 this$1, int position) {
        super();
        this.this$1 = this$1;
        this.position = position;
        return;
    }

    @Override
    final public void run() {
        this.this$1.this$0.arrangePageFragment.setSelectionIndex(this.position);
        return;
    }
}
