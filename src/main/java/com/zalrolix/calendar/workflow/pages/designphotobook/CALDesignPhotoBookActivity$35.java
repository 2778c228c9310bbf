/*
 * Runnable that rebuilds the activity's arrange view by calling restoreArrangeView(false) when
 * run.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

class CALDesignPhotoBookActivity$35 implements Runnable {
    public final CALDesignPhotoBookActivity activity;

    public CALDesignPhotoBookActivity$35(CALDesignPhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CALDesignPhotoBookActivity designPhotoBookActivity = this.activity;
        designPhotoBookActivity.restoreArrangeView(false);
    }
}
