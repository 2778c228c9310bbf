/*
 * Dialog button handler for the loading screen that dismisses the dialog first and then reloads
 * layout templates, passing false, for the theme item read straight from the intent's
 * KEY_THEME_LIST_ITEM.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.DialogInterface;

import com.zalrolix.calendar.info.ThemeListItem;

class CALCalendarSizeLoadingActivity$2 implements DialogInterface.OnClickListener {
    public final CALCalendarSizeLoadingActivity activity;

    public CALCalendarSizeLoadingActivity$2(CALCalendarSizeLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.viewModel.refreshLayoutTemplates(activity, (ThemeListItem) activity.getIntent().getParcelableExtra("KEY_THEME_LIST_ITEM"), false);
    }
}
