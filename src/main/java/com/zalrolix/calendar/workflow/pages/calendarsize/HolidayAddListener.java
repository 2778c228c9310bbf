/*
 * Reacts to a holiday added from CALAddHolidayDialog by updating the holidays adapter. Mode 0
 * stores the holiday as a custom event, logs it with AmplitudePlanEventHelper and refreshes, while
 * any other mode only refreshes and does not store the holiday.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.zalrolix.calendar.mode.CalendarHolidayData;

public final class HolidayAddListener implements CALAddHolidayDialog.OnAddEventListener {
    public final int mode;
    public final CALMyCalendarActivity.ExpandableHolidaysAdapter adapter;

    public HolidayAddListener(CALMyCalendarActivity.ExpandableHolidaysAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public void onHolidayAdded(CalendarHolidayData.Holidays holiday) {
        switch (mode) {
            case 0:
                {
                    // Add to custom events list
                    adapter.holidayData.getCustomEvents().add(holiday);

                    // The add above must come before notifyDataSetChanged below so that the redraw
                    // includes the new custom event.
                    AmplitudePlanEventHelper.addCustomEventCreated(holiday.date, holiday.name);

                    // Refresh the adapter
                    adapter.notifyDataSetChanged();
                    return;
                }
            default:
                {
                    // Refresh the adapter
                    adapter.notifyDataSetChanged();
                    return;
                }
        }
    }
}
