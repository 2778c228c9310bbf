/*
 * Dialog button listener that reports the arrange icon call-to-action click through the event
 * helper.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;

class CALArrangePageFragment$13 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is not read, so every button of the dialog reports the same event.
        AmplitudeEventHelper.designCalendarArrangeIconCtaClick();
    }

    public CALArrangePageFragment$13() {
    }
}
