package com.zalrolix.gallerylib.local.util

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

object TimeUtil {
    /**
     * Rejects strings with no digit 1-9, such as "0000:00:00 00:00:00" used for an unset date.
     */
    val nonZeroPattern = Pattern.compile(".*[1-9].*")
    /**
     * Parsed as UTC so the offset can be applied explicitly below.
     */
    private val exifDateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    fun parseDateTime(dateTime: String?, subSecTime: String?, offsetTime: String?) : Long? {
        // We get a date from EXIF if DATETIME is present and non-zero.
        // The date is in the format YYYY:MM:DD HH:MI:SS or YYYY-MM-DD HH:MI:SS.
        // If SUBSEC_TIME is present and numeric, it is reduced to at most 1000 and added to millis.
        // If OFFSET_TIME is present, it is applied to adjust the UTC time.
        val date = if(dateTime == null || !nonZeroPattern.matcher(dateTime).matches())
            null
        else try {
            val position = ParsePosition(0)
            // A failed parse returns null without moving the position, so the ISO format retries
            // from index 0.
            exifDateFormat.parse(dateTime, position) ?: isoDateFormat.parse(dateTime, position)
        } catch (ignored: IllegalArgumentException) {
            return null
        }
        if(date == null)
            return null
        var millis = date.time
        if(offsetTime != null) {
            // OFFSET_TIME is a string of the form +HH:MI or -HH:MI.
            // Non-numeric hours or minutes make the whole date invalid.
            if(offsetTime.length < 6)
                return null
            val s = offsetTime.substring(0, 1)
            val h = offsetTime.substring(1, 3).toIntOrNull() ?: return null
            val m = offsetTime.substring(4, 6).toIntOrNull() ?: return null
            // A bad sign, missing colon or hours over 14 leave the time unadjusted.
            if((s == "+" || s == "-") && offsetTime.substring(3, 4) == ":" && h <= 14)
                // Local time minus the offset gives UTC, e.g. "+02:00" subtracts 120 minutes,
                // 7,200,000 ms.
                millis += 60000 * (if(s == "-") 1 else -1) * (h * 60 + m)
        }
        if(subSecTime != null) {
            // Add the subseconds to the timestamp, dropping digits until the value is at most 1000.
            try {
                var ss = subSecTime.toLong()
                // e.g. "1234" becomes 123 ms; non-numeric values are ignored and the date is kept.
                while(ss > 1000)
                    ss /= 10
                millis += ss
            } catch(ignored: NumberFormatException) {
            }
        }
        return millis
    }
}
