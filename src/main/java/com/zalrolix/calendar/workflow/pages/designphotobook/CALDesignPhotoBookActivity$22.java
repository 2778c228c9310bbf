/*
 * Dialog button handler that asks the activity to show its blank warnings and then cancels this
 * dialog. $20 does the same steps in the same order.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.DialogInterface;

class CALDesignPhotoBookActivity$22 implements DialogInterface.OnClickListener {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$22(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        this.this$0.showBlankWarnings();
        dialog.cancel();
        return;
    }
}
