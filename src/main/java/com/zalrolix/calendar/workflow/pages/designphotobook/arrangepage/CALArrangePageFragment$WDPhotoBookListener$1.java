/*
 * Dialog button listener whose onClick body is empty, so neither the dialog nor the pressed button
 * is used.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.content.DialogInterface;

class CALArrangePageFragment$WDPhotoBookListener$1 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    public CALArrangePageFragment$WDPhotoBookListener$1() {
    }
}
