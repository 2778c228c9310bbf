/*
 * Maps a holiday title to its list of holidays. Kind 0 looks the title up in a HashMap and may
 * return null. Any other kind reads the title map of a CalendarHolidayData and returns the list as
 * a stream, for use with flatMap.
 */
package com.zalrolix.calendar.mode;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public final class MultiMapFunction implements Function {
    public final Object source;
    public final int kind;

    public MultiMapFunction(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object apply(Object item) {
        switch (this.kind) {
            case 0: {
                return (List) ((HashMap) this.source).get((CalendarHolidayData.HolidaysTitle) item);
            }
        }
        // requireNonNull throws a NullPointerException when the title has no entry, rather than
        // handing flatMap a null.
        return Objects.requireNonNull((List) ((CalendarHolidayData) this.source).holidaysByTitle.get((CalendarHolidayData.HolidaysTitle) item)).stream();
    }
}
