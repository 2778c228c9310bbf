/*
 * Caches per-photo face and object detection results in a single SQLite table, unique_photo_item,
 * with one row per item_id. A shared instance from getInstance owns the DBHelper, which creates
 * the schema. saveFaceResult turns a WDFaceResult and its Photo into one row and writes it.
 */
package com.zalrolix.fplib.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import org.json.JSONArray;

public class DBManager {
    /**
     * Lists nine column names; item_orientation is in the table but not in this array.
     */
    public static final String[] columnNames = {"item_id", "eye_center_x", "eye_center_y", "faces", "totalFace", "last_modify_time", "item_uri", "objects", "totalObject"};
    public final DBHelper dbHelper;
    public static DBManager instance;

    public class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
            super(context, name, cursorFactory, version);
        }

        @Override
        public final void onCreate(SQLiteDatabase database) {
            // The eye-center columns default to -1 when a row omits them. saveFaceResult writes -2
            // when no eye center was found, so the two cases stay distinct.
            database.execSQL("CREATE TABLE IF NOT EXISTS unique_photo_item (item_id TEXT not null, last_modify_time long not null default 0, eye_center_x double not null default -1, eye_center_y double not null default -1, faces TEXT, totalFace TEXT, item_uri TEXT, item_orientation integer not null default 0, objects TEXT, totalObject TEXT, PRIMARY KEY (item_id));");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            // Any version change drops the table and every cached row, then rebuilds it empty with
            // the same schema.
            database.execSQL("DROP TABLE IF EXISTS unique_photo_item;");
            database.execSQL("CREATE TABLE IF NOT EXISTS unique_photo_item (item_id TEXT not null, last_modify_time long not null default 0, eye_center_x double not null default -1, eye_center_y double not null default -1, faces TEXT, totalFace TEXT, item_uri TEXT, item_orientation integer not null default 0, objects TEXT, totalObject TEXT, PRIMARY KEY (item_id));");
        }
    }

    public DBManager(Context context) {
        // Database file fplib.db at schema version 2; raising this number runs onUpgrade, which
        // discards the cached data.
        this.dbHelper = new DBHelper(context, "fplib.db", null, 2);
    }

    /**
     * The first Context passed creates the instance. Later calls return that same instance and
     * ignore their argument.
     */
    public static synchronized DBManager getInstance(Context context) {
        DBManager manager;
        synchronized (DBManager.class) {
            if (instance == null) {
                instance = new DBManager(context);
            }
            manager = instance;
        }
        return manager;
    }

    /**
     * Uses itemId as the primary key. Faces and objects are stored as JSON array text, each
     * element from the item's toJSONObject, and the two totals as JSON object text. Lists that are
     * null or empty leave their column out of the row.
     */
    public final void saveFaceResult(WDFaceResult faceResult, Photo photo, String itemId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("item_id", itemId);
        PointF eyeCenter = faceResult.getEyeCenter();
        if (eyeCenter != null) {
            contentValues.put("eye_center_x", Float.valueOf(eyeCenter.x));
            contentValues.put("eye_center_y", Float.valueOf(faceResult.getEyeCenter().y));
        } else {
            // No eye center detected
            contentValues.put("eye_center_x", -2);
            contentValues.put("eye_center_y", -2);
        }
        contentValues.put("last_modify_time", photo.latestmodifieditemstamp);
        contentValues.put("item_uri", photo.path);
        // Orientation is always written as 0 here.
        contentValues.put("item_orientation", 0);
        if (faceResult.getAllFaces() != null && faceResult.getAllFaces().size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (WDFace face : faceResult.getAllFaces()) {
                jsonArray.put(face.toJSONObject());
            }
            contentValues.put("faces", jsonArray.toString());
        }
        if (faceResult.getTotalFace() != null) {
            contentValues.put("totalFace", faceResult.getTotalFace().toJSONObject().toString());
        }
        if (!faceResult.getAllObjects().isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (WDObject object : faceResult.getAllObjects()) {
                jsonArray.put(object.toJSONObject());
            }
            contentValues.put("objects", jsonArray.toString());
        }
        if (faceResult.getTotalObject() != null) {
            contentValues.put("totalObject", faceResult.getTotalObject().toJSONObject().toString());
        }
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        // replace works as INSERT OR REPLACE, so an existing row with this item_id is replaced
        // whole: columns not put above get their defaults or null, not their old values.
        database.replace("unique_photo_item", null, contentValues);
    }

    public interface UniqueItemTableColumns {}
}
