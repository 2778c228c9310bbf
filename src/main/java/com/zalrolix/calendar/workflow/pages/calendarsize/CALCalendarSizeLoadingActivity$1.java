/*
 * Dialog button handler for the loading screen that reloads layout templates, passing true, for
 * the theme item read straight from the intent under KEY_THEME_LIST_ITEM; it does not dismiss the
 * dialog.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.DialogInterface;

import com.zalrolix.calendar.info.ThemeListItem;

class CALCalendarSizeLoadingActivity$1 implements DialogInterface.OnClickListener {
    public final CALCalendarSizeLoadingActivity activity;

    public CALCalendarSizeLoadingActivity$1(CALCalendarSizeLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.viewModel.refreshLayoutTemplates(activity, (ThemeListItem) activity.getIntent().getParcelableExtra("KEY_THEME_LIST_ITEM"), true);
    }
}
