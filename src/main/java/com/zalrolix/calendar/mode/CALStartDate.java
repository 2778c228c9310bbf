/*
 * Holds a year and a zero-based month, the form java.util.Calendar uses, and converts it to and
 * from a Calendar, a JSON object with "year" and "month", a "yyyy-MM" string and an Android
 * Parcel. Equality and hashing use both fields. The month is shifted by one only in the string
 * constructor and in toString.
 */
package com.zalrolix.calendar.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CALStartDate implements Parcelable {
    public int month;
    public int year;

    public CALStartDate() {
        this.year = 0;
        this.month = 0;
    }

    public CALStartDate(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public static CALStartDate fromCalendar(Calendar calendar) {
        // Fields 1 and 2 are Calendar.YEAR and Calendar.MONTH, so the month is stored zero-based,
        // as Calendar reports it.
        return new CALStartDate(calendar.get(1), calendar.get(2));
    }

    public static CALStartDate fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        // optInt yields 0 for a missing key, so absent fields read as year 0 and month 0
        // (January).
        return new CALStartDate(json.optInt("year"), json.optInt("month"));
    }

    // Parses "yyyy-MM" with a 1-based month
    public CALStartDate(String value) {
        // Null input, or text without a '-', leaves both fields at 0. A non-numeric part makes
        // Integer.parseInt throw NumberFormatException. Input ending in "-03" gives month 2.
        this.year = 0;
        this.month = 0;
        if (value != null) {
            String[] split = value.split("-");
            if (split.length >= 2) {
                this.year = Integer.parseInt(split[0]);
                this.month = Integer.parseInt(split[1]) - 1;
            }
        }
    }

    public final Calendar toCalendar() {
        Calendar instance = Calendar.getInstance();
        // clear() wipes the current time fields first, and field 5 (DAY_OF_MONTH) is then set to
        // 1, so the result is midnight on the first of the month rather than a copy of now.
        instance.clear();
        instance.set(1, this.year);
        instance.set(2, this.month);
        instance.set(5, 1);
        return instance;
    }

    public final JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("year", this.year);
            json.put("month", this.month);
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        return json;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CALStartDate)) {
            return false;
        }
        if (this.year == ((CALStartDate) obj).year && this.month == ((CALStartDate) obj).month) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.year * 31 + this.month;
    }

    @Override
    public final String toString() {
        int year = this.year;
        // The month goes back to one-based and is zero-padded, so month 2 prints as "-03" and
        // month 9 as "-10".
        int displayMonth = this.month + 1;
        if (displayMonth >= 10) {
            return String.format("%d-%d", year, displayMonth);
        }
        return String.format("%d-0%d", year, displayMonth);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // createFromParcel reads year then month in this same order, so both methods must change
        // together.
        parcel.writeInt(this.year);
        parcel.writeInt(this.month);
    }

    public static final Parcelable.Creator<CALStartDate> CREATOR = new Parcelable.Creator<CALStartDate>() {
        @Override
        public final CALStartDate createFromParcel(Parcel parcel) {
            CALStartDate date = new CALStartDate();
            date.year = 0;
            date.month = 0;
            date.year = parcel.readInt();
            date.month = parcel.readInt();
            return date;
        }

        @Override
        public final CALStartDate[] newArray(int size) {
            return new CALStartDate[size];
        }
    };
}
