/*
 * Runnable that holds the page given at construction and, when run, passes it to the activity's
 * edit menu view through updatePage.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.mode.CALPage;

class CALDesignPhotoBookActivity$14 implements Runnable {
	public final CALDesignPhotoBookActivity this$0;
	public final CALPage page;
	
    public CALDesignPhotoBookActivity$14(CALDesignPhotoBookActivity this$0, CALPage page) {
        super();
        this.this$0 = this$0;
        this.page = page;
        return;
    }

    @Override
    final public void run() {
        this.this$0.editMenuView.updatePage(this.page);
        return;
    }
}
