/*
 * Owns the SQLite file "calendar.db" at schema version 2, which records photo books, the photo
 * items in each book, and per-image face and orientation data. The column-name interfaces supply
 * the table and column names used by both the schema SQL and the query helpers. getInstance keeps
 * one manager per book type in a static map. It creates a CALInstantBookDBManager for instant
 * books and a plain manager otherwise, each with its own helper from createDbHelper. Every read or
 * write opens the database through that helper on each call.
 */
package com.zalrolix.calendar.mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;

import java.util.HashMap;

public class CALPhotoBookDBManager {
	/**
	 * Projection for queryBooks, naming every column of the book table.
	 */
	public static final String[] bookColumns = new String[] {
			PhotoBookTableColumns.VERSION,
			PhotoBookTableColumns.UUID,
			PhotoBookTableColumns.CREATE_TIME,
			PhotoBookTableColumns.LAST_MODIFY_TIME,
			PhotoBookTableColumns.HIDE,
			PhotoBookTableColumns.PHOTO_BOOK_TYPE,
			PhotoBookTableColumns.IS_IN_CART,
	};

	public static final String[] itemColumns = new String[] {
			PhotoItemTableColumns.BOOK_UUID,
			PhotoItemTableColumns.ITEM_UUID,
	};

	/**
	 * Book table: one row per book, keyed by uuid.
	 */
	public interface PhotoBookTableColumns {
		String BOOK_TABLE = "photobook";

		String VERSION = "version";
		String UUID = "uuid";
		String CREATE_TIME = "create_time";
		String LAST_MODIFY_TIME = "last_modify_time";
		String HIDE = "hide";
		String PHOTO_BOOK_TYPE = "type";
		String IS_IN_CART = "is_in_cart";
	}

	/**
	 * Item table linking items to books; the key is the pair (item_id, book_uuid), so one item id
	 * may appear in several books but only once per book.
	 */
	public interface PhotoItemTableColumns {
		String ITEM_TABLE = "photo_item";

		String ITEM_UUID = "item_id";
		String BOOK_UUID = "book_uuid";
		String LAST_MODIFY_TIME = "last_modify_time";

		String MD5 = "md5";
		String UPLOADED = "uploaded";
		String UPLOADED_TIME = "upload_completed_time";
	}

	/**
	 * Per-image data keyed by item_id alone; the eye centers default to -1 when no value is
	 * stored.
	 */
	public interface UniqueItemTableColumns {
		String UNIQUE_ITEM_TABLE = "unique_photo_item";

		String LAST_MODIFY_TIME = "last_modify_time";
		String EYE_CENTER_X = "eye_center_x";
		String EYE_CENTER_Y = "eye_center_y";
		String FACES = "faces";
		String TOTAL_FACE = "totalFace";

		String ITEM_URI = "item_uri";
		String ITEM_ID = "item_id";
		String ITEM_ORIENTATION = "item_orientation";
	}

	public static class CalendarDBHelper extends SQLiteOpenHelper {
		public CalendarDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ PhotoBookTableColumns.BOOK_TABLE + " ("
					+ PhotoBookTableColumns.VERSION + " TEXT, "
					+ PhotoBookTableColumns.UUID + " TEXT PRIMARY KEY, "
					+ PhotoBookTableColumns.CREATE_TIME + " long not null default 0, "
					+ PhotoBookTableColumns.LAST_MODIFY_TIME + " long not null default 0, "
					+ PhotoBookTableColumns.HIDE + " integer not null default 0, "
					+ PhotoBookTableColumns.PHOTO_BOOK_TYPE + " integer not null default 0, "
					+ PhotoBookTableColumns.IS_IN_CART + " integer not null default 0);");

			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ PhotoItemTableColumns.ITEM_TABLE + " ("
					+ PhotoItemTableColumns.ITEM_UUID + " TEXT not null, "
					+ PhotoItemTableColumns.BOOK_UUID + " TEXT not null, "
					+ PhotoItemTableColumns.LAST_MODIFY_TIME + " long not null default 0, "
					+ PhotoItemTableColumns.MD5 + " TEXT, "
					+ PhotoItemTableColumns.UPLOADED + " integer not null default 0, "
					+ PhotoItemTableColumns.UPLOADED_TIME + " TEXT, "
					+ "PRIMARY KEY (" + PhotoItemTableColumns.ITEM_UUID +", "+ PhotoItemTableColumns.BOOK_UUID +"));");

			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ UniqueItemTableColumns.UNIQUE_ITEM_TABLE + " ("
					+ UniqueItemTableColumns.ITEM_ID + " TEXT not null, "
					+ UniqueItemTableColumns.LAST_MODIFY_TIME + " long not null default 0, "
					+ UniqueItemTableColumns.EYE_CENTER_X + " double not null default -1, "
					+ UniqueItemTableColumns.EYE_CENTER_Y + " double not null default -1, "
					+ UniqueItemTableColumns.FACES + " TEXT, "
					+ UniqueItemTableColumns.TOTAL_FACE + " TEXT, "
					+ UniqueItemTableColumns.ITEM_URI + " TEXT, "
					+ UniqueItemTableColumns.ITEM_ORIENTATION + " integer not null default 0, "
					+ "PRIMARY KEY (" + UniqueItemTableColumns.ITEM_ID + "));");
		}

		/**
		 * Only the step from version 1 adds is_in_cart, since a fresh install already gets it from
		 * onCreate; any other version pair leaves the schema untouched.
		 */
		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion,
							  int newVersion) {
			if(oldVersion == 1 && newVersion <= 2) {
				db.execSQL("Alter table " + PhotoBookTableColumns.BOOK_TABLE + " add column " + PhotoBookTableColumns.IS_IN_CART + " integer not null default 0 ");
			}
		}
	}

	public final CalendarDBHelper dbHelper;

	/**
	 * Keyed by CALBookType; getInstance fills it lazily and this class never clears it.
	 */
	public static final HashMap instanceCache = new HashMap();

	/**
	 * Called from the constructor, so a subclass override chooses the database file and version
	 * before any query runs.
	 */
	public CalendarDBHelper createDbHelper(Context context) {
		return new CalendarDBHelper(context, "calendar.db", null, 2);
	}

	public CALPhotoBookDBManager (BaseApplication app) {
		this.dbHelper = createDbHelper(app);
	}

	public static CALPhotoBookDBManager getInstance() {
		// Resolves the manager for whatever book type CALConstants reports as current at the time
		// of the call.
		return getInstance(CALConstants.getCurrentBookType());
	}

	public static CALPhotoBookDBManager getInstance(CALPhotoBook.CALBookType bookType) {
		CALPhotoBookDBManager dbManager = (CALPhotoBookDBManager) instanceCache.get(bookType);
		if (dbManager == null) {
			// The first call for a type creates and caches its manager, and later calls return the
			// cached one.
			if (bookType == CALPhotoBook.CALBookType.InstantBook) {
				dbManager = new CALInstantBookDBManager(AppInfo.getApplication());
				instanceCache.put(bookType, dbManager);
			} else {
				dbManager = new CALPhotoBookDBManager(AppInfo.getApplication());
				instanceCache.put(bookType, dbManager);
			}
		}

		return dbManager;
	}

	public final long insertBook(ContentValues values) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		// Returns the new row id, or -1 on failure such as a duplicate uuid.
		return db.insert(PhotoBookTableColumns.BOOK_TABLE, null, values);
	}

	public final void replacePhotoItem(String bookUUID, CALPhotoItem item) {
		ContentValues values = new ContentValues();
		values.put(PhotoItemTableColumns.BOOK_UUID, bookUUID);
		values.put(PhotoItemTableColumns.ITEM_UUID, item.itemId);
		// Stored as 1 only when isUploaded holds, which needs the completed flag, an upload time
		// and a guid.
		values.put(PhotoItemTableColumns.UPLOADED, item.isUploaded() ? 1 : 0);
		values.put(PhotoItemTableColumns.LAST_MODIFY_TIME, item.latestModifiedTime);
		values.put(PhotoItemTableColumns.UPLOADED_TIME, item.uploadTime);

		SQLiteDatabase db = this.dbHelper.getWritableDatabase();

		// replace deletes any row with the same (item_id, book_uuid) and inserts this one, so
		// columns not set here, such as md5, go back to their defaults.
		db.replace(PhotoItemTableColumns.ITEM_TABLE, null, values);
	}

	public final Cursor queryBooks(String selection, String[] selectionArgs, String order) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();

		// The caller owns the returned cursor and must close it.
		return db.query(PhotoBookTableColumns.BOOK_TABLE, bookColumns, selection, selectionArgs,
				null, null, order);
	}
}
