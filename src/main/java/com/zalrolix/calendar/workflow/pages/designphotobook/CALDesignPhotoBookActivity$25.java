/*
 * Dialog button handler that asks the activity to show the photo-edited warning. It does not
 * cancel the dialog itself, unlike $20.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.DialogInterface;

class CALDesignPhotoBookActivity$25 implements DialogInterface.OnClickListener {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$25(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
        this.this$0.showPhotoEditedWarning();
        return;
    }
}
