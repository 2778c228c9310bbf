/*
 * Stores layout templates in SQLite, one templatetable row per templateId and templateVersion,
 * with the full template as JSON in templatefile and some of its fields copied into columns for
 * filtering. updateTemplate and insertTemplate both call queryFileName first to check whether the
 * row exists, and updateTemplate hands over to insertTemplate when it does not. readTemplate turns
 * a SELECT * row back into a CALLayoutTemplate for findTemplate and getUniqueTemplates, laying
 * column values over the parsed JSON. getLatestTemplateNames picks the newest visible version of
 * each template and reorders the names with sortByRank, using the rank map held by
 * CALLayoutTemplateManager. The sentiment_table is only created and dropped here.
 */
package com.zalrolix.calendar.mode;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.tools.CALMyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CALLayoutDBHelpter extends SQLiteOpenHelper {

    public interface TableSentimentColumns {
    }

    public interface TableColumns {
    }

    /**
     * Projection used by queryFileName, which reads fileName at index 2, so reordering this
     * array shifts what it reads.
     */
    public static final String[] columns = new String[]{"templateId", "templateVersion", "fileName", "photoCount", "flag", "type", "templatefile", "position", "relatedTemplateId", "category", "hidden", "rear_cover_template_id", "manual_hide", "template_shape"};
    public final String createSentimentTableSql;
    public final String createTemplateTableSql;
    public final String dropSentimentTableSql;
    public final String dropTemplateTableSql;
    /**
     * Two placeholders, bound as templateId and then templateVersion; queryFileName,
     * updateTemplate and findTemplate all pass their arguments in that order.
     */
    public final String templateKeyWhere = "templateId=? And templateVersion =? ";
    /**
     * Passed to every CALLayoutTemplate built in readTemplate.
     */
    public final CALPhotoBook.CALBookType bookType;

    public CALLayoutDBHelpter(BaseApplication application, String databaseName, int version, CALPhotoBook.CALBookType bookType) {
        super(application, databaseName, (SQLiteDatabase.CursorFactory) null, version);
        this.createSentimentTableSql = "CREATE TABLE IF NOT EXISTS sentiment_table (templateId TEXT, sentiment_key TEXT, is_hidden BOOLEAN NOT NULL DEFAULT 0,is_default BOOLEAN NOT NULL DEFAULT 0,sort_index INT not null default 0,name TEXT default NUll, year INT default 0,type TEXT default NULL);";
        this.dropSentimentTableSql = "DROP TABLE IF EXISTS sentiment_table;";
        // Column order here is the order SELECT * returns, and readTemplate reads by position:
        // fileName 2, flag 4, templatefile 6, position 7, relatedTemplateId 8, category 9,
        // sortOrder 10. Adding a column before these shifts those reads.
        this.createTemplateTableSql = "CREATE TABLE IF NOT EXISTS templatetable (templateId TEXT, templateVersion INT not null default 1, fileName TEXT, photoCount INT not null default 1, flag BOOLEAN NOT NULL,type INT not null default 0,templatefile TEXT,position INT,relatedTemplateId TEXT,category INT, sortOrder INT DEFAULT 0, hidden BOOLEAN NOT NULL DEFAULT 0,rear_cover_template_id TEXT DEFAULT NULL , manual_hide BOOLEAN NOT NULL DEFAULT 0, template_shape INT not null default 0);";
        this.dropTemplateTableSql = "DROP TABLE IF EXISTS templatetable;";
        this.bookType = bookType;
    }

    /**
     * On an existing row only the templatefile JSON is rewritten; copied columns such as
     * photoCount, hidden or position keep their values from the first insert. An exception inside
     * the try yields false.
     */
    public final boolean updateTemplate(CALLayoutTemplate template) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            if (queryFileName(template.templateId, String.valueOf(template.getVersionInt())) == null) {
                return insertTemplate(template);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("templatefile", template.toJson());
            return readableDatabase.update("templatetable", contentValues, this.templateKeyWhere, new String[]{template.templateId, String.valueOf(template.getVersionInt())}) != -1;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * When a row with the same templateId and version already exists, nothing is written and true
     * is still returned, so stored values are never replaced here. fileName is built as the id, a
     * dot and the version: id "abc" at version 3 gives "abc.3", the key shape findTemplate
     * expects.
     */
    public final boolean insertTemplate(CALLayoutTemplate template) {
        try {
            String existingFileName = queryFileName(template.templateId, String.valueOf(template.getVersionInt()));
            SQLiteDatabase writableDatabase = getWritableDatabase();
            if (existingFileName == null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("templateId", template.templateId);
                contentValues.put("templateVersion", Integer.valueOf(template.getVersionInt()));
                contentValues.put("fileName", template.templateId + "." + template.getVersionInt());
                contentValues.put("photoCount", Integer.valueOf(template.photoCount));
                contentValues.put("flag", template.enabled);
                contentValues.put("type", Integer.valueOf(template.pageType));
                contentValues.put("templatefile", template.toJson());
                // An empty labelText leaves relatedTemplateId NULL, and readTemplate turns NULL
                // back into null rather than an empty string.
                if (!TextUtils.isEmpty(template.labelText)) {
                    contentValues.put("relatedTemplateId", template.labelText);
                }
                contentValues.put("position", Integer.valueOf(template.position));
                contentValues.put("category", Integer.valueOf(template.categoryType));
                contentValues.put("sortOrder", Integer.valueOf(template.unusedCounter));
                contentValues.put("hidden", Boolean.valueOf(template.hidden));
                contentValues.put("manual_hide", Boolean.valueOf(template.isTemplateLocked));
                contentValues.put("template_shape", Integer.valueOf(template.shape));
                if (!TextUtils.isEmpty(template.rearCoverTemplateId)) {
                    contentValues.put("rear_cover_template_id", template.rearCoverTemplateId);
                }
                writableDatabase.insert("templatetable", (String) null, contentValues);
                return true;
            }
            return true;
        } catch (Exception e) {
            CALMyLog.error(e.toString());
            return false;
        }
    }

    /**
     * Expects the cursor already on a row fetched with every column in table order; it neither
     * moves nor closes the cursor. Returns null when templatefile is null, empty or not valid
     * JSON. Column values then override the parsed fields: a NULL position or category becomes 0,
     * and a NULL sortOrder becomes -1 and is stored in unusedCounter.
     */
    public final CALLayoutTemplate readTemplate(Cursor cursor) {
        String templateJson = cursor.getString(6);
        int position = cursor.isNull(7) ? 0 : cursor.getInt(7);
        String relatedTemplateId = cursor.isNull(8) ? null : cursor.getString(8);
        int categoryType = cursor.isNull(9) ? 0 : cursor.getInt(9);
        boolean enabled = false;
        int sortOrder = cursor.isNull(10) ? -1 : cursor.getInt(10);
        // flag counts as enabled only when it reads back as 1.
        if (cursor.getInt(4) == 1) {
            enabled = true;
        }
        if (templateJson == null || templateJson.isEmpty()) {
            return null;
        }
        try {
            CALLayoutTemplate template = new CALLayoutTemplate(this.bookType, new JSONObject(templateJson));
            template.enabled = enabled;
            // These two are looked up by name, so they do not depend on column order.
            template.isTemplateLocked = cursor.getInt(cursor.getColumnIndex("manual_hide")) == 1;
            template.shape = cursor.getInt(cursor.getColumnIndex("template_shape"));
            template.labelText = relatedTemplateId;
            template.position = position;
            template.categoryType = categoryType;
            template.unusedCounter = sortOrder;
            return template;
        } catch (JSONException e) {
            CALMyLog.sendExceptionToGA(e);
            return null;
        }
    }

    /**
     * templateKey must be "<templateId>.<version>" and is split at the first dot. A key without a dot, or
     * with a non-numeric version, throws inside the try and returns null. Integer.valueOf
     * normalises the version, so "abc.03" matches version 3.
     */
    public final CALLayoutTemplate findTemplate(String templateKey) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = null;
        try {
            String[] selectionArgs = {templateKey.substring(0, templateKey.indexOf(".")), String.valueOf(Integer.valueOf(templateKey.substring(templateKey.indexOf(".") + 1, templateKey.length())))};
            // A null projection selects every column in table order, which readTemplate relies on.
            cursor = readableDatabase.query("templatetable", (String[]) null, this.templateKeyWhere, selectionArgs, (String) null, (String) null, "templateId DESC");
            if (cursor != null) {
                // first row that parses into a template
                while (cursor.moveToNext()) {
                    CALLayoutTemplate template = readTemplate(cursor);
                    if (template != null) {
                        return template;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            CALMyLog.log(e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createTemplateTableSql);
        db.execSQL(this.createSentimentTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(this.dropTemplateTableSql);
        db.execSQL(this.dropSentimentTableSql);
        onCreate(db);
    }

    /**
     * Collects distinct fileName values in row order, lowercased and with each ".json" removed:
     * "ABC.3.json" becomes "abc.3". On an exception it logs and returns the names gathered so far.
     */
    public final ArrayList<String> getTemplateNames() {
        String name;
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT * from templatetable", new String[0]);
            while (cursor.moveToNext()) {
                String lowerCase = cursor.getString(2).toLowerCase();
                if (lowerCase != null && !lowerCase.isEmpty() && (name = lowerCase.replace(".json", "")) != null && !name.isEmpty() && !arrayList.contains(name)) {
                    arrayList.add(name);
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        } catch (Throwable th) {
            // This branch closes the cursor before rethrowing; ordinary exceptions are logged and
            // fall through to the close below.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Returns one template per getTemplateKey, keeping only rows whose flag is not 1, and for each
     * key the first such row in table order. A row that throws is logged and skipped, so the scan
     * goes on.
     */
    public final ArrayList<CALLayoutTemplate> getUniqueTemplates() {
        ArrayList<CALLayoutTemplate> arrayList = new ArrayList<>();
        ArrayList templateKeys = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT * from templatetable", new String[0]);
            while (cursor.moveToNext()) {
                try {
                    CALLayoutTemplate template = readTemplate(cursor);
                    if (template != null && !template.enabled && !templateKeys.contains(template.getTemplateKey())) {
                        templateKeys.add(template.getTemplateKey());
                        arrayList.add(template);
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        } catch (Exception e2) {
            LoggerUtil.logException("exception:", e2);
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Picks the newest version of each templateId among rows with flag 0, then filters that row by
     * manual_hide 0, category NULL or other than 1, the given type, hidden 0 and the given shape.
     * Because filtering comes after the newest version is chosen, an id with versions 1 and 2 at
     * flag 0 whose version 2 is hidden is dropped, not served as version 1.
     */
    public final ArrayList<String> getLatestTemplateNames(int shape, int type) {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Arguments bind in placeholder order: type first, then shape.
            cursor = getReadableDatabase().rawQuery("SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg,manual_hide, photoCount FROM templatetable WHERE fg = 0 GROUP BY templateId) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND (t1.category IS NULL OR t1.category <> 1) AND t1.type = ?  AND t1.hidden = 0 AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC", new String[]{String.valueOf(type), String.valueOf(shape)});
            while (cursor.moveToNext()) {
                String fileName = cursor.getString(2);
                if (fileName != null && !fileName.isEmpty()) {
                    arrayList.add(fileName);
                }
            }
            // Collections.sort is stable, so names with equal rank, or with no rank, keep the SQL
            // order of sortOrder and then templateId.
            sortByRank(arrayList);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Sorts in place by each name's rank in templateIndex, looking names up exactly as given. It
     * does nothing when the list or the index is empty, or when the index is null.
     */
    public static void sortByRank(ArrayList<String> arrayList) {
        final HashMap<String, Integer> templateIndex = CALLayoutTemplateManager.getInstance().templateIndex;
        if (arrayList.size() > 0 && templateIndex != null && templateIndex.size() > 0) {
            Collections.sort(arrayList, new Comparator<String>() {
                @Override
                public final int compare(String first, String second) {
                    Integer firstRank = templateIndex.get(first);
                    Integer secondRank = templateIndex.get(second);
                    // Ranked names come before unranked ones, and two unranked names compare
                    // equal. With index {"b.1"=0, "a.2"=5}, the list ["c.1", "a.2", "b.1"] becomes
                    // ["b.1", "a.2", "c.1"].
                    if (firstRank != null && secondRank != null) {
                        return firstRank.intValue() - secondRank.intValue();
                    }
                    if (firstRank == null || secondRank != null) {
                        return (firstRank != null || secondRank == null) ? 0 : 1;
                    }
                    return -1;
                }
            });
        }
    }

    /**
     * Returns the fileName of the matching row, or null when no row matches or the query fails;
     * updateTemplate and insertTemplate read null as "not stored".
     */
    public final String queryFileName(String templateId, String version) {
        String fileName = null;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query("templatetable", columns, this.templateKeyWhere, new String[]{templateId, version}, (String) null, (String) null, "templateId DESC");
            if (cursor != null && cursor.moveToNext()) {
                fileName = cursor.getString(2);
            }
        } catch (Exception e) {
            CALMyLog.log(e.toString());
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        if (cursor != null) {
            cursor.close();
        }
        return fileName;
    }
}
