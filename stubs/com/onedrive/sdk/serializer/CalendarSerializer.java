// Stand-in for the OneDrive SDK (not served here): reads the service's ISO 8601 date-times.
package com.onedrive.sdk.serializer;

import java.text.ParseException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.TimeZone;

public final class CalendarSerializer {
    private CalendarSerializer() {
    }

    /** "2024-03-01T10:15:30.5Z" or with an offset such as "+02:00", as a UTC calendar at that instant. */
    public static Calendar deserialize(String value) throws ParseException {
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(OffsetDateTime.parse(value).toInstant().toEpochMilli());
            return calendar;
        } catch (DateTimeParseException e) {
            throw new ParseException(e.getMessage(), e.getErrorIndex());
        }
    }
}
