/*
 * Dialog button handler that dismisses the dialog first and then reloads layout templates for the
 * size screen's theme item, passing false where CALCalendarSizeActivity$1 passes true.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.DialogInterface;

class CALCalendarSizeActivity$2 implements DialogInterface.OnClickListener {
    public final CALCalendarSizeActivity activity;

    public CALCalendarSizeActivity$2(CALCalendarSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.viewModel.refreshLayoutTemplates(activity, activity.getThemeListItem(), false);
    }
}
