/*
 * Photo book database manager for instant books. Its createDbHelper opens "instant_book.db" at
 * schema version 2 through InstantDBHelper, which only forwards its constructor arguments to
 * CalendarDBHelper. The null cursor factory asks SQLite for its default cursors.
 */
package com.zalrolix.calendar.mode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alnoro.wrenda.commonlibrary.data.BaseApplication;

public class CALInstantBookDBManager extends CALPhotoBookDBManager {

    public static class InstantDBHelper extends CalendarDBHelper {
        public InstantDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
    }

    public CALInstantBookDBManager(BaseApplication app) {
        super(app);
    }

    @Override
    public final CalendarDBHelper createDbHelper(Context context) {
        return new InstantDBHelper(context, "instant_book.db", null, 2);
    }
}
