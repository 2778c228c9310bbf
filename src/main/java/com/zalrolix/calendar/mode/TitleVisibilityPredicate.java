package com.zalrolix.calendar.mode;

import java.util.function.Predicate;

public final class TitleVisibilityPredicate implements Predicate {
    public final boolean hideHidden;

    public TitleVisibilityPredicate(boolean hideHidden) {
        this.hideHidden = hideHidden;
    }

    @Override
    public final boolean test(Object item) {
        CalendarHolidayData.HolidaysTitle holidaysTitle = (CalendarHolidayData.HolidaysTitle) item;
        // With hideHidden false every title passes. With true only enabled titles pass.
        return !this.hideHidden || holidaysTitle.enabled;
    }
}
