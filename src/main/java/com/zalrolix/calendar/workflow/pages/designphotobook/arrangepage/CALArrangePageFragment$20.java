/*
 * Dialog button listener that dismisses the dialog, whichever button was pressed.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.content.DialogInterface;

class CALArrangePageFragment$20 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public CALArrangePageFragment$20() {
    }
}
