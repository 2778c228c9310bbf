/*
 * Runnable that selects a page index in the arrange fragment. The index is fixed at construction,
 * and the fragment is looked up only when this runs.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALDesignPhotoBookActivity$28$1 implements Runnable {
	public final CALDesignPhotoBookActivity$28 this$1;
	public final int pi;
	
    public CALDesignPhotoBookActivity$28$1(CALDesignPhotoBookActivity$28 this$1, int pi) {
        super();
        this.this$1 = this$1;
        this.pi = pi;
        return;
    }

    @Override
    final public void run() {
        this.this$1.this$0.arrangePageFragment.setSelectionIndex(this.pi);
        return;
    }
}
