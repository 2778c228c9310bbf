/*
 * Handles a button of a dialog shown over the holidays list by dismissing the dialog and then
 * refreshing the adapter; any mode other than 0 also calls hasSelectedHoliday on the adapter's
 * holiday data between those two steps.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.content.DialogInterface;

public final class HolidayDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CALMyCalendarActivity.ExpandableHolidaysAdapter adapter;

    public HolidayDialogClickListener(CALMyCalendarActivity.ExpandableHolidaysAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                {
                    dialogInterface.dismiss();
                    adapter.notifyDataSetChanged();
                    return;
                }
            default:
                {
                    dialogInterface.dismiss();
                    // holidayData must be non-null here, since this call is not guarded as it is
                    // in HolidayRefreshRunnable.
                    adapter.holidayData.hasSelectedHoliday();
                    adapter.notifyDataSetChanged();
                    return;
                }
        }
    }
}
