package com.zalrolix.calendar.mode;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public final class MultiMapFunction implements Function {
    public final Object source;
    public final int kind;

    public MultiMapFunction(Object obj, int n) {
        this.kind = n;
        this.source = obj;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                // A title missing from the map yields null.
                return (List) ((HashMap) this.source).get((CalendarHolidayData.HolidaysTitle) obj);
            }
        }
        // Here a missing title throws NullPointerException instead of giving an empty stream.
        return Objects.requireNonNull((List) ((CalendarHolidayData) this.source).holidaysByTitle.get((CalendarHolidayData.HolidaysTitle) obj)).stream();
    }
}
