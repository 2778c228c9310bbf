/*
 * Dialog button handler that asks the size screen's view model to reload layout templates for the
 * intent's theme item, passing true, without dismissing the dialog itself.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.DialogInterface;

class CALCalendarSizeActivity$1 implements DialogInterface.OnClickListener {
    public final CALCalendarSizeActivity activity;

    public CALCalendarSizeActivity$1(CALCalendarSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.viewModel.refreshLayoutTemplates(activity, activity.getThemeListItem(), true);
    }
}
