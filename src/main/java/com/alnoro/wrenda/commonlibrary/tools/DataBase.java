/*
 * Describes three SQLite tables as parallel arrays, tableNames and the per-table column name and
 * type pairs in tableColumns, which DatabaseHelper turns into CREATE TABLE statements. onCreate
 * pairs the two arrays by index, so they must stay in the same order. onUpgrade drops all three
 * tables and recreates them, so any upgrade discards stored rows. OnGetCachedContactsListener
 * declares no methods.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase {
    public static final String[] tableNames = { "detail_content_contacts", "groups_table", "groupusers_table" };
    /**
     * Each column is a two-element array of name then SQL type; the first column of tables 0 and 1
     * becomes their autoincrement primary key.
     */
    public static final String[][][] tableColumns = { { { "_id", "integer" }, { "user_id", "integer" }, { "user_name", "text" }, { "data", "text" },
            { "category", "integer" }, { "type", "integer" }, { "typename", "text" } }, { { "group_id", "integer" }, { "name", "text" }, { "message", "text" } },
            { { "group_id", "integer" },
            { "user_id", "integer" }, { "contactname", "text" }, { "data", "text" }, { "category", "integer" }, { "type", "integer" }, { "typename", "text" } } };

    public static class DatabaseHelper extends SQLiteOpenHelper {
        @Override
        public final void onCreate(SQLiteDatabase database) {
            int tableIndex;
            // The bound is fixed at three, so a table added to the arrays also needs this limit
            // raised.
            for(tableIndex = 0; tableIndex < 3; ++tableIndex) {
                // The first column opens the statement so that it can take the primary key clause,
                // for example "create table groups_table (group_id integer primary key
                // autoincrement, name text, message text);".
                StringBuilder sql = new StringBuilder("create table " + tableNames[tableIndex] + " (" + tableColumns[tableIndex][0][0] + " " + tableColumns[tableIndex][0][1]);
                // the relationship table has no primary key
                if(tableIndex != 2) {
                    sql.append(" primary key autoincrement");
                }

                for(int columnIndex = 1; columnIndex < tableColumns[tableIndex].length; ++columnIndex) {
                    sql.append(", ");
                    sql.append(tableColumns[tableIndex][columnIndex][0]);
                    sql.append(" ");
                    sql.append(tableColumns[tableIndex][columnIndex][1]);
                }

                sql.append(");");
                database.execSQL(sql.toString());
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            database.execSQL("DROP TABLE IF EXISTS detail_content_contacts");
            database.execSQL("DROP TABLE IF EXISTS groups_table");
            database.execSQL("DROP TABLE IF EXISTS groupusers_table");
            // Recreation reuses onCreate, so the new schema always matches the arrays.
            this.onCreate(database);
        }

        /**
         * Version 1 is passed here; onUpgrade runs only when an opened database has a different
         * version.
         */
        protected DatabaseHelper() {
            super((Context) null, (String) null, 1, new SQLiteDatabase.OpenParams.Builder().build());
        }
    }

    public interface OnGetCachedContactsListener {
    }
}
