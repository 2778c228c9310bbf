/*
 * Performs one of several per-item side effects chosen by kind, for use in stream forEach calls.
 * Kind 0 checks whether a holiday's name still fits next to the names already shown for its date.
 * It then either collects the holiday into the extra list or raises the shared extra2 flag. Kind 1
 * removes custom events whose date lies outside the start and end calendars passed as extra and
 * extra2. The meaning of owner, extra and extra2 changes with kind, so the constructor arguments
 * must match the chosen kind.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALHolidayLengthHelper;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALMyCalendarActivity;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;


public final class MultiActionConsumer implements Consumer {
    public final Object owner;
    public final Object extra;
    public final Serializable extra2;
    /**
     * Selects the branch in accept; any value other than 0 or 1 makes accept do nothing.
     */
    public final int kind;

    public MultiActionConsumer(int kind, Serializable extra2, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
        this.extra2 = extra2;
    }

    @Override
    public final void accept(Object item) {
        switch (this.kind) {
            case 0: {
                // keeps the holiday only if all names for its date still fit
                CalendarHolidayData.Holidays holiday = (CalendarHolidayData.Holidays) item;
                // Starts from the names already recorded for the date, then appends each holiday
                // on the same date from the extra list, one per line, so the length check sees the
                // full text.
                String holidayNames = ((CalendarHolidayData) this.owner).getHolidayNames(holiday.date, true, null);
                StringBuilder sb = new StringBuilder(holidayNames);
                ((ArrayList) this.extra).stream().filter(new MultiMatchPredicate(holiday, 1)).forEach(new MultiAppendConsumer(sb, 0));
                boolean fullyDisplayed = CALHolidayLengthHelper.isFullyDisplayed(sb.toString(), holiday.name);
                // When the combined text does not fit, the shared flag is raised and the holiday
                // is left out of the list, so later holidays on that date are measured without it.
                if (!fullyDisplayed) {
                    ((AtomicBoolean) this.extra2).set(true);
                } else {
                    ((ArrayList) this.extra).add(holiday);
                }
                // The holiday also records the outcome itself, whichever branch ran.
                holiday.exceedsMaxLength = !fullyDisplayed;
                return;
            }
            case 1: {
                // drops custom events outside the calendar's date range
                CalendarHolidayData.Holidays holiday = (CalendarHolidayData.Holidays) item;
                CALMyCalendarActivity calMyCalendarActivity = (CALMyCalendarActivity) this.owner;
                Calendar startCalendar = (Calendar) this.extra;
                Calendar endCalendar = (Calendar) this.extra2;
                DateFormat dateFormat = CalendarHolidayData.Holidays.DATE_FORMAT;
                try {
                    // Dates are parsed with the shared Holidays.DATE_FORMAT. The range is
                    // inclusive at both ends, since only dates strictly before the start or after
                    // the end are removed.
                    Date date = dateFormat.parse(holiday.date);
                    if (date != null && (date.compareTo(startCalendar.getTime()) < 0 || date.compareTo(endCalendar.getTime()) > 0)) {
                        calMyCalendarActivity.holidayData.getCustomEvents().remove(holiday);
                    }
                    return;
                }
                catch (Exception exception) {
                    // A date that fails to parse is logged and its event is kept.
                    LoggerUtil.logException("exception:", exception);
                    return;
                }
            }
            // Kind 2, the final-rules step of commons-codec's PhoneticEngine, stands in that library
            // (its own lambda over private classes); no caller here builds it.
        }
    }
}
