/*
 * Defines the local SQLite database of per-item photo data and one process-wide helper for opening
 * it. SingletonLoader builds the DBHelper on first access, using the object from
 * PurpleRainApp.getLastInstance() as its context. The helper creates the unique_photo_item table
 * from the shared SQL string on both create and upgrade. UniqueItemTableColumns supplies the
 * column names that string is built from.
 */
package com.alnoro.jallator.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnoro.jallator.PurpleRainApp;

public class FPDBManager {

    public static class SingletonLoader {
        /**
         * Built during SingletonLoader's class initialization, which the JVM runs once on first
         * use of INSTANCE, so the helper is created lazily and only once.
         */
        public static final DBHelper INSTANCE =
                new DBHelper(PurpleRainApp.getLastInstance(), HSBDB_NAME, null, DATABASE_VERSION);
    }

    private static final String HSBDB_NAME = "jallator.db";
    private static final String UNIQUE_ITEM_TABLE_NAME = "unique_photo_item";
    private static final int DATABASE_VERSION = 1;
    /**
     * item_id is the primary key, so inserting an existing id conflicts; eye center values default
     * to -1, while modify time and orientation default to 0.
     */
    private static final String UNIQUE_ITEM_TABLE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS "
                    + UNIQUE_ITEM_TABLE_NAME
                    + " ("
                    + UniqueItemTableColumns.ITEM_ID
                    + " TEXT not null, "
                    + UniqueItemTableColumns.LAST_MODIFY_TIME
                    + " long not null default 0, "
                    + UniqueItemTableColumns.EYE_CENTER_X
                    + " double not null default -1, "
                    + UniqueItemTableColumns.EYE_CENTER_Y
                    + " double not null default -1, "
                    + UniqueItemTableColumns.FACES
                    + " TEXT, "
                    + UniqueItemTableColumns.TOTALFACE
                    + " TEXT, "
                    + UniqueItemTableColumns.ITEM_URI
                    + " TEXT, "
                    + UniqueItemTableColumns.ITEM_ORIENTATION
                    + " integer not null default 0"
                    + ", "
                    + "PRIMARY KEY ("
                    + UniqueItemTableColumns.ITEM_ID
                    + ")"
                    + ");";

    public static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(
                Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            db.execSQL(UNIQUE_ITEM_TABLE_CREATE_SQL);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
            // CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so an upgrade only
            // adds the table when absent and alters no columns.
            db.execSQL(UNIQUE_ITEM_TABLE_CREATE_SQL);
        }
    }

    public interface UniqueItemTableColumns {
        String ITEM_ID = "item_id";
        String LAST_MODIFY_TIME = "last_modify_time";
        String EYE_CENTER_X = "eye_center_x";
        String EYE_CENTER_Y = "eye_center_y";
        String FACES = "faces";
        String TOTALFACE = "totalFace";
        String ITEM_URI = "item_uri";
        String ITEM_ORIENTATION = "item_orientation";
    }


}
