/*
 * Dialog button handler whose click does nothing; it holds no reference to the activity.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.DialogInterface;

class CALDesignPhotoBookActivity$24 implements DialogInterface.OnClickListener {
	
    public CALDesignPhotoBookActivity$24() {
        super();
        return;
    }

    @Override
    final public void onClick(DialogInterface dialog, int which) {
    }
}
