/*
 * Keeps two lazily created preference stores: one for instant books and one for every other book
 * type, each an UpgradeSharedPreferences with its own name. instance() picks the store for
 * CALConstants' current book type. Both factory methods are synchronized, so each store is
 * constructed at most once. The put and remove methods pass their arguments straight to the
 * selected store.
 */
package com.zalrolix.calendar.tools;

import android.annotation.SuppressLint;

import com.alnoro.wrenda.commonlibrary.database.UpgradeSharedPreferences;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPhotoBook;

@SuppressLint({"ParserError", "WorldWriteableFiles"})
public class CALPersistData {
    public static CALPersistData calendarInstance;
    public static CALPersistData instantInstance;
    public UpgradeSharedPreferences preferences = null;

    public CALPersistData(CALPhotoBook.CALBookType bookType) {
        if (bookType == CALPhotoBook.CALBookType.InstantBook) {
            this.preferences = new UpgradeSharedPreferences("instant_preferences", "instant_preferences");
        } else {
            this.preferences = new UpgradeSharedPreferences("calendar_preferences", "calendar_preferences");
        }
    }

    @SuppressLint({"ParserError", "ParserError", "WorldReadableFiles"})
    public static synchronized CALPersistData instance() {
        return instance(CALConstants.getCurrentBookType());
    }

    // Any book type other than InstantBook, null included, gets the shared calendar store.
    public static synchronized CALPersistData instance(CALPhotoBook.CALBookType bookType) {
        if (bookType == CALPhotoBook.CALBookType.InstantBook) {
            if (instantInstance == null) {
                instantInstance = new CALPersistData(bookType);
            }
            return instantInstance;
        }
        if (calendarInstance == null) {
            calendarInstance = new CALPersistData(bookType);
        }
        return calendarInstance;
    }

    public final void putString(String key, String value) {
        this.preferences.putString(key, value);
    }

    public final void putBoolean(String key, boolean value) {
        this.preferences.putBoolean(key, value);
    }

    // Passes the int and the string to UpgradeSharedPreferences.putInt2 unchanged.
    public final void putIntString(int index, String name) {
        this.preferences.putInt2(index, name);
    }

    // Behaves the same as putString.
    public final void putStringPair(String key, String value) {
        this.preferences.putString(key, value);
    }

    public final void remove(String key) {
        this.preferences.remove(key);
    }
}
