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

/**
 * SQLite helper for templatetable and sentiment_table. A row is keyed by templateId plus
 * templateVersion, and bookType is passed into every template parsed from a row.
 */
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
     * The version is bound as a string, for example "3" for version 3.
     */
    public final String templateKeyWhere = "templateId=? And templateVersion =? ";
    public final CALPhotoBook.CALBookType bookType;

    public CALLayoutDBHelpter(BaseApplication baseApplication, String str, int i, CALPhotoBook.CALBookType cALBookType) {
        super(baseApplication, str, (SQLiteDatabase.CursorFactory) null, i);
        this.createSentimentTableSql = "CREATE TABLE IF NOT EXISTS sentiment_table (templateId TEXT, sentiment_key TEXT, is_hidden BOOLEAN NOT NULL DEFAULT 0,is_default BOOLEAN NOT NULL DEFAULT 0,sort_index INT not null default 0,name TEXT default NUll, year INT default 0,type TEXT default NULL);";
        this.dropSentimentTableSql = "DROP TABLE IF EXISTS sentiment_table;";
        this.createTemplateTableSql = "CREATE TABLE IF NOT EXISTS templatetable (templateId TEXT, templateVersion INT not null default 1, fileName TEXT, photoCount INT not null default 1, flag BOOLEAN NOT NULL,type INT not null default 0,templatefile TEXT,position INT,relatedTemplateId TEXT,category INT, sortOrder INT DEFAULT 0, hidden BOOLEAN NOT NULL DEFAULT 0,rear_cover_template_id TEXT DEFAULT NULL , manual_hide BOOLEAN NOT NULL DEFAULT 0, template_shape INT not null default 0);";
        this.dropTemplateTableSql = "DROP TABLE IF EXISTS templatetable;";
        this.bookType = cALBookType;
    }

    /**
     * Inserts when no row has this id and version. Otherwise it rewrites only the templatefile
     * JSON, so flag, hidden, position and the other columns keep their stored values.
     */
    public final boolean updateTemplate(CALLayoutTemplate cALLayoutTemplate) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            if (queryFileName(cALLayoutTemplate.templateId, String.valueOf(cALLayoutTemplate.getVersionInt())) == null) {
                return insertTemplate(cALLayoutTemplate);
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("templatefile", cALLayoutTemplate.toJson());
            // update returns the number of rows changed, so 0 also counts as success here.
            return readableDatabase.update("templatetable", contentValues, this.templateKeyWhere, new String[]{cALLayoutTemplate.templateId, String.valueOf(cALLayoutTemplate.getVersionInt())}) != -1;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * If a row with the same id and version already exists, it is left untouched and true is
     * returned, so there are never duplicate keys.
     */
    public final boolean insertTemplate(CALLayoutTemplate cALLayoutTemplate) {
        try {
            String queryFileName = queryFileName(cALLayoutTemplate.templateId, String.valueOf(cALLayoutTemplate.getVersionInt()));
            SQLiteDatabase writableDatabase = getWritableDatabase();
            if (queryFileName == null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("templateId", cALLayoutTemplate.templateId);
                contentValues.put("templateVersion", Integer.valueOf(cALLayoutTemplate.getVersionInt()));
                // Stored as "<templateId>.<version>", for example "abc.3". findTemplate parses
                // this same shape.
                contentValues.put("fileName", cALLayoutTemplate.templateId + "." + cALLayoutTemplate.getVersionInt());
                contentValues.put("photoCount", Integer.valueOf(cALLayoutTemplate.photoCount));
                contentValues.put("flag", cALLayoutTemplate.enabled);
                contentValues.put("type", Integer.valueOf(cALLayoutTemplate.pageType));
                contentValues.put("templatefile", cALLayoutTemplate.toJson());
                // Empty labels and rear-cover ids are not written, so those columns keep their
                // NULL default.
                if (!TextUtils.isEmpty(cALLayoutTemplate.labelText)) {
                    contentValues.put("relatedTemplateId", cALLayoutTemplate.labelText);
                }
                contentValues.put("position", Integer.valueOf(cALLayoutTemplate.position));
                contentValues.put("category", Integer.valueOf(cALLayoutTemplate.categoryType));
                contentValues.put("sortOrder", Integer.valueOf(cALLayoutTemplate.unusedCounter));
                contentValues.put("hidden", Boolean.valueOf(cALLayoutTemplate.hidden));
                contentValues.put("manual_hide", Boolean.valueOf(cALLayoutTemplate.isTemplateLocked));
                contentValues.put("template_shape", Integer.valueOf(cALLayoutTemplate.shape));
                if (!TextUtils.isEmpty(cALLayoutTemplate.rearCoverTemplateId)) {
                    contentValues.put("rear_cover_template_id", cALLayoutTemplate.rearCoverTemplateId);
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
     * Indices 4 and 6 to 10 are positional and depend on the caller's projection. manual_hide and
     * template_shape are looked up by name, so they work with any projection.
     */
    public final CALLayoutTemplate readTemplate(Cursor cursor) {
        Cursor cursor2 = cursor;
        String string = cursor2.getString(6);
        // NULL position and category read as 0, and a NULL column 10 reads as -1.
        int i = cursor2.isNull(7) ? 0 : cursor2.getInt(7);
        String string2 = cursor2.isNull(8) ? null : cursor2.getString(8);
        int i2 = cursor2.isNull(9) ? 0 : cursor2.getInt(9);
        boolean z = false;
        int i3 = cursor2.isNull(10) ? -1 : cursor2.getInt(10);
        if (cursor.getInt(4) == 1) {
            z = true;
        }
        // A row with no JSON yields null, and so does malformed JSON (which is reported). Callers
        // skip null.
        if (string == null || string.isEmpty()) {
            return null;
        }
        try {
            CALLayoutTemplate cALLayoutTemplate = new CALLayoutTemplate(this.bookType, new JSONObject(string));
            cALLayoutTemplate.enabled = z;
            cALLayoutTemplate.isTemplateLocked = cursor.getInt(cursor.getColumnIndex("manual_hide")) == 1;
            cALLayoutTemplate.shape = cursor.getInt(cursor.getColumnIndex("template_shape"));
            cALLayoutTemplate.labelText = string2;
            cALLayoutTemplate.position = i;
            cALLayoutTemplate.categoryType = i2;
            cALLayoutTemplate.unusedCounter = i3;
            return cALLayoutTemplate;
        } catch (JSONException e) {
            CALMyLog.sendExceptionToGA(e);
            return null;
        }
    }

    /**
     * str must be "<templateId>.<version>" and is split at the first dot. A key without a dot, or
     * with a non-numeric version, throws inside the try and returns null. Integer.valueOf
     * normalises the version, so "abc.03" matches version 3.
     */
    public final CALLayoutTemplate findTemplate(String str) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = null;
        try {
            String[] strArr = {str.substring(0, str.indexOf(".")), String.valueOf(Integer.valueOf(str.substring(str.indexOf(".") + 1, str.length())))};
            cursor = readableDatabase.query("templatetable", (String[]) null, this.templateKeyWhere, strArr, (String) null, (String) null, "templateId DESC");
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
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL(this.createTemplateTableSql);
        sQLiteDatabase.execSQL(this.createSentimentTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        sQLiteDatabase.execSQL(this.dropTemplateTableSql);
        sQLiteDatabase.execSQL(this.dropSentimentTableSql);
        onCreate(sQLiteDatabase);
    }

    /**
     * Returns distinct lower-cased fileNames with ".json" removed, in table scan order. Read
     * errors are logged, and the names gathered so far are returned.
     */
    public final ArrayList<String> getTemplateNames() {
        String string;
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT * from templatetable", new String[0]);
            while (cursor.moveToNext()) {
                String lowerCase = cursor.getString(2).toLowerCase();
                if (lowerCase != null && !lowerCase.isEmpty() && (string = lowerCase.replace(".json", "")) != null && !string.isEmpty() && !arrayList.contains(string)) {
                    arrayList.add(string);
                }
            }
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
     * Only rows whose flag is not 1 are returned, one per template key. The first row in scan
     * order wins. Rows that fail to read are logged and skipped.
     */
    public final ArrayList<CALLayoutTemplate> getUniqueTemplates() {
        ArrayList<CALLayoutTemplate> arrayList = new ArrayList<>();
        ArrayList arrayList2 = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT * from templatetable", new String[0]);
            while (cursor.moveToNext()) {
                try {
                    CALLayoutTemplate readTemplate = readTemplate(cursor);
                    if (readTemplate != null && !readTemplate.enabled && !arrayList2.contains(readTemplate.getTemplateKey())) {
                        arrayList2.add(readTemplate.getTemplateKey());
                        arrayList.add(readTemplate);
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
     * The first argument is bound to template_shape and the second to type.
     */
    public final ArrayList<String> getLatestTemplateNames(int i, int i2) {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // For each templateId this keeps the highest version among flag=0 rows, then drops
            // rows that are manually hidden, hidden, or in category 1, and filters on type and
            // shape. Rows are ordered by sortOrder, then templateId, before the rank sort.
            cursor = getReadableDatabase().rawQuery("SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg,manual_hide, photoCount FROM templatetable WHERE fg = 0 GROUP BY templateId) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND (t1.category IS NULL OR t1.category <> 1) AND t1.type = ?  AND t1.hidden = 0 AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC", new String[]{String.valueOf(i2), String.valueOf(i)});
            while (cursor.moveToNext()) {
                String string = cursor.getString(2);
                if (string != null && !string.isEmpty()) {
                    arrayList.add(string);
                }
            }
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
     * Sorts in place by the manager's templateIndex rank, lowest first. Ranked names go before
     * unranked ones. Collections.sort is stable, so unranked names keep their incoming order.
     * Nothing changes when the list or the index is empty.
     */
    public static void sortByRank(ArrayList<String> arrayList) {
        final HashMap<String, Integer> templateIndex = CALLayoutTemplateManager.getInstance().templateIndex;
        if (arrayList.size() > 0 && templateIndex != null && templateIndex.size() > 0) {
            Collections.sort(arrayList, new Comparator<String>() {
                @Override
                public final int compare(String str, String str2) {
                    Integer num = (Integer) templateIndex.get(str);
                    Integer num2 = (Integer) templateIndex.get(str2);
                    if (num != null && num2 != null) {
                        return num.intValue() - num2.intValue();
                    }
                    if (num == null || num2 != null) {
                        return (num != null || num2 == null) ? 0 : 1;
                    }
                    return -1;
                }
            });
        }
    }

    /**
     * Returns the fileName of the first matching row. It returns null both when no row matches and
     * when the query fails, and callers treat null as "not stored".
     */
    public final String queryFileName(String str, String str2) {
        String str3 = null;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query("templatetable", columns, this.templateKeyWhere, new String[]{str, str2}, (String) null, (String) null, "templateId DESC");
            if (cursor != null && cursor.moveToNext()) {
                str3 = cursor.getString(2);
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
        return str3;
    }
}
