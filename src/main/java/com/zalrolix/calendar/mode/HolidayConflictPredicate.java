package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import java.util.function.Predicate;

public final class HolidayConflictPredicate implements Predicate {
    public final Object holidaysRef;
    public final String dateText;
    public final int kind;

    public HolidayConflictPredicate(Object holidaysRef, String dateText, int kind) {
        this.kind = kind;
        this.holidaysRef = holidaysRef;
        this.dateText = dateText;
    }

    @Override
    public final boolean test(Object item) {
        switch (this.kind) {
            case 0: {
                // selected holiday on the given date whose title is selected too
                CalendarHolidayData.Holidays holidaysByDate = (CalendarHolidayData.Holidays) item;
                CalendarHolidayData calendarHolidayData = (CalendarHolidayData) this.holidaysRef;
                String holidayTitle = holidaysByDate.holidayTitle;
                // Takes the first title whose name equals the holiday's title. If none is found
                // the test fails.
                CalendarHolidayData.HolidaysTitle title = (CalendarHolidayData.HolidaysTitle) calendarHolidayData.holidaysByTitle.keySet().stream().filter(new MultiMatchPredicate(holidayTitle, 2)).findFirst().orElse(null);
                return holidaysByDate.date.equals(this.dateText) && holidaysByDate.selected && title != null && title.selected;
            }
        }
        CalendarHolidayData.Holidays reference = (CalendarHolidayData.Holidays) this.holidaysRef;
        CalendarHolidayData.Holidays holidaysByDate = (CalendarHolidayData.Holidays) item;
        // Only custom (editable) holidays can be superseded, and only when a reference exists. That happens
        // when the date text and name match the reference, or when the holiday sorts at or after
        // the reference.
        boolean superseded = reference != null && holidaysByDate.custom
                && (TextUtils.equals(reference.date, this.dateText) && TextUtils.equals(reference.name, holidaysByDate.name)
                || holidaysByDate.compareTo(reference) >= 0);
        // True means the holiday is kept.
        return !superseded;
    }
}
