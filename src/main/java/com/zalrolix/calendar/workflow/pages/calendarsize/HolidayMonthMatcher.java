package com.zalrolix.calendar.workflow.pages.calendarsize;

import androidx.core.util.Pair;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CalendarHolidayData;

import io.reactivex.rxjava3.functions.Predicate;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps a page/holiday pair when the holiday's date falls in the page's calendar month, using the
 * page's month calendar relative to activity.currentStartDate.
 */
public final class HolidayMonthMatcher
    implements CALMyCalendarActivity.OnGroupCheckChangeListener, CALMyCalendarActivity.OnGroupExpandedChangeListener, Predicate<Pair<CALPage, CalendarHolidayData.Holidays>> {
    public final CALMyCalendarActivity activity;

    public HolidayMonthMatcher(CALMyCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean test(Pair<CALPage, CalendarHolidayData.Holidays> pair) {
        CALPage page = pair.first;
        CalendarHolidayData.Holidays holiday = pair.second;
        Calendar pageCalendar = page.getMonthCalendar(activity.currentStartDate);
        DateFormat dateFormat = CalendarHolidayData.Holidays.DATE_FORMAT;
        Calendar holidayCalendar = null;
        try {
            // If holiday.date cannot be parsed, the error is only logged and holidayCalendar stays
            // null, so the pair is rejected.
            Date date = dateFormat.parse(holiday.date);
            holidayCalendar = Calendar.getInstance();
            holidayCalendar.setTime(date);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        // The holiday matches when it falls in the same year and month as the page
        if (holidayCalendar != null
                && holidayCalendar.get(Calendar.YEAR) == pageCalendar.get(Calendar.YEAR)
                && holidayCalendar.get(Calendar.MONTH) == pageCalendar.get(Calendar.MONTH)) {
            return true;
        }
        return false;
    }
}
