/*
 * Dialog button listener that cancels the dialog it belongs to.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage;

import android.content.DialogInterface;

class CALPageNumberDialog$4 implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
