/*
 * Runnable that rebuilds the common menu by reloading its items, laying out the buttons and then
 * relaying them out, in that order. It does nothing when the menu view is null.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALDesignPhotoBookActivity$15 implements Runnable {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$15(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void run() {
        if (this.this$0.commonMenuView != null) {
            this.this$0.commonMenuView.loadItems();
            this.this$0.commonMenuView.layoutButtons();
            this.this$0.commonMenuView.relayoutButtons();
        }
        return;
    }
}
