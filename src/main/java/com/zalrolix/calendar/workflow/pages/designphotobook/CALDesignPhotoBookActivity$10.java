/*
 * Runnable that shows the tutorial overlay over the arrange fragment's drag grid, but only when
 * both the fragment and its drag adapter exist; otherwise it does nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALDesignPhotoBookActivity$10 implements Runnable {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$10(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void run() {
        if ((this.this$0.arrangePageFragment != null) && (this.this$0.arrangePageFragment.dragAdapter != null)) {
            this.this$0.showTutorialOverlay(this.this$0.arrangePageFragment.dragGridView);
        }
        return;
    }
}
