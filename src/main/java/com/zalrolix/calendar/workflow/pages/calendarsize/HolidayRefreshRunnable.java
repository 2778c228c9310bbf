/*
 * Refreshes the expandable holidays adapter when run, calling hasSelectedHoliday on its holiday
 * data first; when holidayData is null it does nothing, not even the refresh.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import com.zalrolix.calendar.mode.CalendarHolidayData;

public final class HolidayRefreshRunnable implements Runnable {
    public final CALMyCalendarActivity.ExpandableHolidaysAdapter adapter;

    public HolidayRefreshRunnable(CALMyCalendarActivity.ExpandableHolidaysAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        CalendarHolidayData calendarHolidayData = adapter.holidayData;
        if (calendarHolidayData != null) {
            calendarHolidayData.hasSelectedHoliday();
            adapter.notifyDataSetChanged();
        }
    }
}
