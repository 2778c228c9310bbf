/*
 * Dialog button handler that reads a saved page index from preferences and, when there is one,
 * selects that page in the arrange grid on a later looper pass.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.DialogInterface;
import android.os.Handler;

import com.zalrolix.calendar.tools.CALPersistData;

class CALDesignPhotoBookActivity$28 implements DialogInterface.OnClickListener {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$28(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A missing key yields -1. A missing key or any negative stored value skips the selection;
        // 0 and above are posted.
        int pi = CALPersistData.instance().preferences.getInt("pageindex_blankslot", -1);
        if (pi >= 0) {
            new Handler().post(new CALDesignPhotoBookActivity$28$1(this, pi));
        }
        return;
    }
}
