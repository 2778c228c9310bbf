/*
 * Runs one of many single-parameter database or string operations, picked by operationId when the
 * object is invoked as a function. For the database branches the caller passes an open
 * SQLiteConnection. Each of those branches prepares one SQL statement, binds argument as its only
 * parameter, steps it, maps the result into an entity, a list, a count, a flag or Unit, and closes
 * the statement in a finally block. Branches 5, 6 and 10 instead take a String input and cut or
 * compare it against argument. Any operationId other than 0 to 27 falls through to the tag query
 * in the else branch. The only state is the two constructor values, so one instance can be invoked
 * repeatedly with different connections.
 */
package com.zalrolix.ucd.database

import android.text.TextUtils
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.zalrolix.calendar.template.db.entity.CALDesignerTemplateEntity
import com.zalrolix.calendar.template.db.entity.CALPrecuratedTemplateEntity
import com.zalrolix.gallerylib.smartalbum.db.LocationCacheEntity
import com.zalrolix.gallerylib.smartalbum.db.PoiCacheEntity
import com.zalrolix.swbusiness.components.search.manager.SearchManager
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.db.TaskTypeConverters
import com.zalrolix.taskmanager.impl.model.TaskSpec

/**
 * Single-argument callback selected by [operationId]; most operations run a query on the
 * [SQLiteConnection] passed to [invoke], binding [argument] as the first parameter.
 */
class UcdDatabaseOperation(
    val argument: String,
    val operationId: Int
) : (Any?) -> Any? {

    /**
     * The expected type of input depends on the branch: a SQLiteConnection for the query branches,
     * a String for branches 5 and 6, and a nullable String for branch 10. A mismatched input
     * throws ClassCastException at the cast. The return type also varies by branch, from a
     * nullable entity to Int, Int?, Boolean, Boolean?, String, TaskInfo.State?,
     * MutableList<String> or Unit, so callers must cast according to the operationId they built
     * the object with.
     */
    override fun invoke(input: Any?): Any? {
        val arg = argument
        return when (operationId) {
            // Looks up the template row for argument joined to its config row. When several
            // template rows share the item_id, ORDER BY save_times DESC LIMIT 1 keeps only the one
            // with the largest save_times. The result is null when the item has no template or no
            // matching config row, because the inner join drops unmatched rows.
            0 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String =
                    "select * from ucd_template as t1 inner join ucd_config as t2 where t1.item_id = ? and t1.item_id = t2.item_id order by save_times desc limit 1"
                // prepare compiles the SQL on the caller's connection and throws if a named table
                // or column does not exist. It runs before the try block, so in that case there is
                // no statement to close.
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    // SQLite parameter indexes start at 1, so the single placeholder is bound at
                    // index 1. Every branch below follows the same pattern.
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    // Column positions are resolved by name because the query uses select *.
                    // getColumnIndexOrThrow throws if a column is absent from the result, so
                    // renaming a column breaks this lookup at run time. item_id exists in both
                    // joined tables, but the join condition makes both copies equal.
                    val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
                    val _columnIndexOfSaveTimes: Int = getColumnIndexOrThrow(_stmt, "save_times")
                    val _columnIndexOfClientLocalItemVersion: Int =
                        getColumnIndexOrThrow(_stmt, "client_local_item_version")
                    // step() returns true only when a row is available. Only that first row is
                    // read, which with LIMIT 1 is the only one.
                    val _result: UCDQueryData?
                    if (_stmt.step()) {
                        val _tmpItemId: String?
                        if (_stmt.isNull(_columnIndexOfItemId)) {
                            _tmpItemId = null
                        } else {
                            _tmpItemId = _stmt.getText(_columnIndexOfItemId)
                        }
                        val _tmpSaveTimes: Int
                        // save_times is read as a 64-bit value and narrowed with toInt, which
                        // keeps only the low 32 bits; for example 4294967297 becomes 1.
                        _tmpSaveTimes = _stmt.getLong(_columnIndexOfSaveTimes).toInt()
                        val _tmpClientLocalItemVersion: Int?
                        if (_stmt.isNull(_columnIndexOfClientLocalItemVersion)) {
                            _tmpClientLocalItemVersion = null
                        } else {
                            _tmpClientLocalItemVersion = _stmt.getLong(_columnIndexOfClientLocalItemVersion).toInt()
                        }
                        _result = UCDQueryData(_tmpItemId,_tmpSaveTimes,_tmpClientLocalItemVersion)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    // Closing in finally releases the prepared statement even when binding, column
                    // lookup or mapping throws. The connection itself belongs to the caller and
                    // stays open.
                    _stmt.close()
                }
            }
            // Deletes the config rows for argument and returns how many rows the delete removed. A
            // result of 0 means the item had no config, and 1 means one row was removed.
            1 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "delete from ucd_config where item_id = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    _stmt.step()
                    // getTotalChangedRows reads the connection's change count, which reflects the
                    // statement just stepped. It must therefore be called after step() and before
                    // any other write runs on the same connection.
                    val _result: Int = getTotalChangedRows(_connection)
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Clears is_in_cart on every template row of the item. The branch returns Unit rather
            // than a count, and an item with no rows changes nothing.
            2 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "update ucd_template set is_in_cart = 0 where item_id = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                // Unit is the branch's value, rather than the Boolean that step() returned inside
                // the try block.
                Unit
            }
            // Fetches an upload photo record by file_name and maps all ten columns into
            // UCDUploadPhotoEntity. There is no ORDER BY, so if several rows share a file name,
            // the row returned is whichever one SQLite yields first.
            3 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "select * from ucd_upload_photo where file_name = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    // These ten lookups cover every constructor argument of UCDUploadPhotoEntity.
                    // The positional order at construction, not the order here, decides which
                    // field receives which value.
                    val _columnIndexOfCartId: Int = getColumnIndexOrThrow(_stmt, "cart_id")
                    val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
                    val _columnIndexOfPhotoId: Int = getColumnIndexOrThrow(_stmt, "photo_id")
                    val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
                    val _columnIndexOfSignedUrl: Int = getColumnIndexOrThrow(_stmt, "signed_url")
                    val _columnIndexOfThumbSignedUrl: Int = getColumnIndexOrThrow(_stmt, "thumb_signed_url")
                    val _columnIndexOfThumbWebSignedUrl: Int = getColumnIndexOrThrow(_stmt, "thumb_web_signed_url")
                    val _columnIndexOfUploadTime: Int = getColumnIndexOrThrow(_stmt, "upload_time")
                    val _columnIndexOfSaveTime: Int = getColumnIndexOrThrow(_stmt, "save_time")
                    val _columnIndexOfPreviewPath: Int = getColumnIndexOrThrow(_stmt, "preview_path")
                    val _result: UCDUploadPhotoEntity?
                    if (_stmt.step()) {
                        val _tmpCartId: String
                        _tmpCartId = _stmt.getText(_columnIndexOfCartId)
                        val _tmpItemId: String
                        _tmpItemId = _stmt.getText(_columnIndexOfItemId)
                        val _tmpPhotoId: String
                        _tmpPhotoId = _stmt.getText(_columnIndexOfPhotoId)
                        val _tmpFileName: String
                        _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        // The three URL columns and preview_path are checked with isNull and
                        // become null when empty. cart_id, item_id, photo_id, file_name and
                        // upload_time are read directly as text.
                        val _tmpSignedUrl: String?
                        if (_stmt.isNull(_columnIndexOfSignedUrl)) {
                            _tmpSignedUrl = null
                        } else {
                            _tmpSignedUrl = _stmt.getText(_columnIndexOfSignedUrl)
                        }
                        val _tmpThumbSignedUrl: String?
                        if (_stmt.isNull(_columnIndexOfThumbSignedUrl)) {
                            _tmpThumbSignedUrl = null
                        } else {
                            _tmpThumbSignedUrl = _stmt.getText(_columnIndexOfThumbSignedUrl)
                        }
                        val _tmpThumbWebSignedUrl: String?
                        if (_stmt.isNull(_columnIndexOfThumbWebSignedUrl)) {
                            _tmpThumbWebSignedUrl = null
                        } else {
                            _tmpThumbWebSignedUrl = _stmt.getText(_columnIndexOfThumbWebSignedUrl)
                        }
                        val _tmpUploadTime: String
                        _tmpUploadTime = _stmt.getText(_columnIndexOfUploadTime)
                        val _tmpSaveTime: Long
                        // save_time stays a Long, unlike save_times in branch 0, so no narrowing
                        // happens here.
                        _tmpSaveTime = _stmt.getLong(_columnIndexOfSaveTime)
                        val _tmpPreviewPath: String?
                        if (_stmt.isNull(_columnIndexOfPreviewPath)) {
                            _tmpPreviewPath = null
                        } else {
                            _tmpPreviewPath = _stmt.getText(_columnIndexOfPreviewPath)
                        }
                        _result = UCDUploadPhotoEntity(_tmpCartId,_tmpItemId,_tmpPhotoId,_tmpFileName,_tmpSignedUrl,_tmpThumbSignedUrl,_tmpThumbWebSignedUrl,_tmpUploadTime,_tmpSaveTime,_tmpPreviewPath)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Uses the same mapping as branch 3 but is keyed on photo_id. Each branch resolves its
            // columns independently, so a change to the entity's columns has to be made in both.
            4 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "select * from ucd_upload_photo where photo_id = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _columnIndexOfCartId: Int = getColumnIndexOrThrow(_stmt, "cart_id")
                    val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
                    val _columnIndexOfPhotoId: Int = getColumnIndexOrThrow(_stmt, "photo_id")
                    val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "file_name")
                    val _columnIndexOfSignedUrl: Int = getColumnIndexOrThrow(_stmt, "signed_url")
                    val _columnIndexOfThumbSignedUrl: Int = getColumnIndexOrThrow(_stmt, "thumb_signed_url")
                    val _columnIndexOfThumbWebSignedUrl: Int = getColumnIndexOrThrow(_stmt, "thumb_web_signed_url")
                    val _columnIndexOfUploadTime: Int = getColumnIndexOrThrow(_stmt, "upload_time")
                    val _columnIndexOfSaveTime: Int = getColumnIndexOrThrow(_stmt, "save_time")
                    val _columnIndexOfPreviewPath: Int = getColumnIndexOrThrow(_stmt, "preview_path")
                    val _result: UCDUploadPhotoEntity?
                    if (_stmt.step()) {
                        val _tmpCartId: String
                        _tmpCartId = _stmt.getText(_columnIndexOfCartId)
                        val _tmpItemId: String
                        _tmpItemId = _stmt.getText(_columnIndexOfItemId)
                        val _tmpPhotoId: String
                        _tmpPhotoId = _stmt.getText(_columnIndexOfPhotoId)
                        val _tmpFileName: String
                        _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        val _tmpSignedUrl: String?
                        if (_stmt.isNull(_columnIndexOfSignedUrl)) {
                            _tmpSignedUrl = null
                        } else {
                            _tmpSignedUrl = _stmt.getText(_columnIndexOfSignedUrl)
                        }
                        val _tmpThumbSignedUrl: String?
                        if (_stmt.isNull(_columnIndexOfThumbSignedUrl)) {
                            _tmpThumbSignedUrl = null
                        } else {
                            _tmpThumbSignedUrl = _stmt.getText(_columnIndexOfThumbSignedUrl)
                        }
                        val _tmpThumbWebSignedUrl: String?
                        if (_stmt.isNull(_columnIndexOfThumbWebSignedUrl)) {
                            _tmpThumbWebSignedUrl = null
                        } else {
                            _tmpThumbWebSignedUrl = _stmt.getText(_columnIndexOfThumbWebSignedUrl)
                        }
                        val _tmpUploadTime: String
                        _tmpUploadTime = _stmt.getText(_columnIndexOfUploadTime)
                        val _tmpSaveTime: Long
                        _tmpSaveTime = _stmt.getLong(_columnIndexOfSaveTime)
                        val _tmpPreviewPath: String?
                        if (_stmt.isNull(_columnIndexOfPreviewPath)) {
                            _tmpPreviewPath = null
                        } else {
                            _tmpPreviewPath = _stmt.getText(_columnIndexOfPreviewPath)
                        }
                        _result = UCDUploadPhotoEntity(_tmpCartId,_tmpItemId,_tmpPhotoId,_tmpFileName,_tmpSignedUrl,_tmpThumbSignedUrl,_tmpThumbWebSignedUrl,_tmpUploadTime,_tmpSaveTime,_tmpPreviewPath)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Returns the part of input after the first occurrence of argument followed by an
            // underscore. For argument "abc" and input "abc_12_x" the result is "12_x". When
            // "abc_" does not occur, substringAfter returns the whole input unchanged.
            5 -> run {
                val str = input as String
                str.substringAfter(arg.plus("_"))
            }
            // Performs the same cut as branch 5 and matches only the first occurrence. For
            // argument "a" and input "a_b_a_c" the result is "b_a_c".
            6 -> run {
                val str = input as String
                str.substringAfter(arg.plus("_"))
            }
            // Writes the category named by argument into CategoryInfo with
            // everPromptChatGPTExceedsCount set. INSERT OR REPLACE means that when the new row
            // conflicts with an existing row on a unique or primary key, SQLite deletes that row
            // before inserting this one.
            7 -> run {
                val _connection = input as SQLiteConnection
                    // trimMargin strips everything up to each pipe and drops the blank first and
                    // last lines. The statement text is left with only empty lines around it,
                    // which SQLite ignores.
                    val _sql: String = """
            |
            |INSERT OR REPLACE INTO CategoryInfo (categoryId, everPromptChatGPTExceedsCount)
            |VALUES (?, ?)
            |
        """.trimMargin()
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        var _argIndex: Int = 1
                        _stmt.bindText(_argIndex, arg)
                        // The second parameter is the flag column. The value bound is 1, which
                        // branch 9 reads back as true.
                        _argIndex = 2
                        val _tmp: Int = if (true) 1 else 0
                        _stmt.bindLong(_argIndex, _tmp.toLong())
                        _stmt.step()
                    } finally {
                        _stmt.close()
                    }
                    Unit
            }
            // Counts the messages in the category named by argument. COUNT without GROUP BY always
            // yields exactly one row holding an integer, so a category with no messages returns 0
            // rather than null.
            8 -> run {
                val _connection = input as SQLiteConnection
                    val _sql: String = """
            |
            |SELECT COUNT(messageId)
            |FROM ChatGPTMessage
            |WHERE categoryId = ?
            |
        """.trimMargin()
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        var _argIndex: Int = 1
                        _stmt.bindText(_argIndex, arg)
                        val _result: Int?
                        if (_stmt.step()) {
                            val _tmp: Int?
                            if (_stmt.isNull(0)) {
                                _tmp = null
                            } else {
                                // Column 0 is addressed by position because the query selects a
                                // single unnamed expression, so no name lookup is needed.
                                _tmp = _stmt.getLong(0).toInt()
                            }
                            _result = _tmp
                        } else {
                            _result = null
                        }
                        _result
                    } finally {
                        _stmt.close()
                    }
            }
            // Reads the stored flag for the category as a Boolean?. A stored 0 maps to false, and
            // any other integer, such as 1 or 5, maps to true. A NULL value and a category with no
            // row both give null. SQLite accepts == as a synonym for =.
            9 -> run {
                val _connection = input as SQLiteConnection
                    val _sql: String = """
            |
            |SELECT everPromptChatGPTExceedsCount
            |FROM CategoryInfo
            |WHERE categoryId == ?
            |
        """.trimMargin()
                    val _stmt: SQLiteStatement = _connection.prepare(_sql)
                    try {
                        var _argIndex: Int = 1
                        _stmt.bindText(_argIndex, arg)
                        val _result: Boolean?
                        if (_stmt.step()) {
                            val _tmp: Int?
                            if (_stmt.isNull(0)) {
                                _tmp = null
                            } else {
                                _tmp = _stmt.getLong(0).toInt()
                            }
                            // let maps the integer only when it is present, which keeps the NULL
                            // case as null instead of turning it into false.
                            _result = _tmp?.let { it != 0 }
                        } else {
                            _result = null
                        }
                        _result
                    } finally {
                        _stmt.close()
                    }
            }
            // Takes a nullable String input, unlike branches 5 and 6, so the cast accepts null.
            10 -> run {
                val str = input as String?
                val recentSearches = SearchManager.recentSearches
                // Returns true when input differs from argument. TextUtils.equals treats a null
                // against a non-null as different, so a null input with this non-null argument
                // gives true, while "cat" against "cat" gives false.
                !TextUtils.equals(str,arg)
            }
            // Loads the cached location for key argument, or null when nothing is cached. key is
            // read as text, while city, county, state and country may each be NULL and are passed
            // through as null.
            11 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT * FROM location_cache WHERE key = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
                    val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
                    val _columnIndexOfCounty: Int = getColumnIndexOrThrow(_stmt, "county")
                    val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
                    val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
                    val _result: LocationCacheEntity?
                    if (_stmt.step()) {
                        val _tmpKey: String
                        _tmpKey = _stmt.getText(_columnIndexOfKey)
                        val _tmpCity: String?
                        if (_stmt.isNull(_columnIndexOfCity)) {
                            _tmpCity = null
                        } else {
                            _tmpCity = _stmt.getText(_columnIndexOfCity)
                        }
                        val _tmpCounty: String?
                        if (_stmt.isNull(_columnIndexOfCounty)) {
                            _tmpCounty = null
                        } else {
                            _tmpCounty = _stmt.getText(_columnIndexOfCounty)
                        }
                        val _tmpState: String?
                        if (_stmt.isNull(_columnIndexOfState)) {
                            _tmpState = null
                        } else {
                            _tmpState = _stmt.getText(_columnIndexOfState)
                        }
                        val _tmpCountry: String?
                        if (_stmt.isNull(_columnIndexOfCountry)) {
                            _tmpCountry = null
                        } else {
                            _tmpCountry = _stmt.getText(_columnIndexOfCountry)
                        }
                        _result = LocationCacheEntity(_tmpKey,_tmpCity,_tmpCounty,_tmpState,_tmpCountry)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Loads the cached point-of-interest name for key argument. Both columns are read as
            // text, and a missing key returns null.
            12 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT * FROM poi_cache WHERE key = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
                    val _columnIndexOfPoiName: Int = getColumnIndexOrThrow(_stmt, "poiName")
                    val _result: PoiCacheEntity?
                    if (_stmt.step()) {
                        val _tmpKey: String
                        _tmpKey = _stmt.getText(_columnIndexOfKey)
                        val _tmpPoiName: String
                        _tmpPoiName = _stmt.getText(_columnIndexOfPoiName)
                        _result = PoiCacheEntity(_tmpKey,_tmpPoiName)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Returns the designer template with the highest version for id argument. If rows with
            // versions 1, 3 and 2 share the same id, ORDER BY version DESC LIMIT 1 returns the
            // version 3 row.
            13 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT * FROM designer_calendar_template WHERE id = ? ORDER BY version DESC LIMIT 1"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
                    val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
                    val _columnIndexOfTemplateJson: Int = getColumnIndexOrThrow(_stmt, "templateJson")
                    val _result: CALDesignerTemplateEntity?
                    if (_stmt.step()) {
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpVersion: Int
                        // version is narrowed from Long to Int with toInt, which keeps the low 32
                        // bits.
                        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
                        val _tmpFileName: String?
                        if (_stmt.isNull(_columnIndexOfFileName)) {
                            _tmpFileName = null
                        } else {
                            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        }
                        val _tmpTemplateJson: String?
                        if (_stmt.isNull(_columnIndexOfTemplateJson)) {
                            _tmpTemplateJson = null
                        } else {
                            _tmpTemplateJson = _stmt.getText(_columnIndexOfTemplateJson)
                        }
                        _result = CALDesignerTemplateEntity(_tmpId,_tmpVersion,_tmpFileName,_tmpTemplateJson)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Looks up the designer template by fileName instead of id, with no ORDER BY. When
            // several versions share a file name, the row returned is whichever one SQLite yields
            // first, not necessarily the newest.
            14 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT * FROM designer_calendar_template WHERE fileName = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
                    val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
                    val _columnIndexOfTemplateJson: Int = getColumnIndexOrThrow(_stmt, "templateJson")
                    val _result: CALDesignerTemplateEntity?
                    if (_stmt.step()) {
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpVersion: Int
                        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
                        val _tmpFileName: String?
                        if (_stmt.isNull(_columnIndexOfFileName)) {
                            _tmpFileName = null
                        } else {
                            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        }
                        val _tmpTemplateJson: String?
                        if (_stmt.isNull(_columnIndexOfTemplateJson)) {
                            _tmpTemplateJson = null
                        } else {
                            _tmpTemplateJson = _stmt.getText(_columnIndexOfTemplateJson)
                        }
                        _result = CALDesignerTemplateEntity(_tmpId,_tmpVersion,_tmpFileName,_tmpTemplateJson)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Precurated counterpart of branch 14, with the same four columns and the same
            // fileName lookup, mapped into CALPrecuratedTemplateEntity.
            15 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT * FROM precurated_calendar_template WHERE fileName = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
                    val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
                    val _columnIndexOfTemplateJson: Int = getColumnIndexOrThrow(_stmt, "templateJson")
                    val _result: CALPrecuratedTemplateEntity?
                    if (_stmt.step()) {
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpVersion: Int
                        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
                        val _tmpFileName: String?
                        if (_stmt.isNull(_columnIndexOfFileName)) {
                            _tmpFileName = null
                        } else {
                            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        }
                        val _tmpTemplateJson: String?
                        if (_stmt.isNull(_columnIndexOfTemplateJson)) {
                            _tmpTemplateJson = null
                        } else {
                            _tmpTemplateJson = _stmt.getText(_columnIndexOfTemplateJson)
                        }
                        _result = CALPrecuratedTemplateEntity(_tmpId,_tmpVersion,_tmpFileName,_tmpTemplateJson)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Precurated counterpart of branch 13. It returns the highest version for the id, or
            // null when the id has no rows.
            16 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT * FROM precurated_calendar_template WHERE id = ? ORDER BY version DESC LIMIT 1"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
                    val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
                    val _columnIndexOfTemplateJson: Int = getColumnIndexOrThrow(_stmt, "templateJson")
                    val _result: CALPrecuratedTemplateEntity?
                    if (_stmt.step()) {
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpVersion: Int
                        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
                        val _tmpFileName: String?
                        if (_stmt.isNull(_columnIndexOfFileName)) {
                            _tmpFileName = null
                        } else {
                            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        }
                        val _tmpTemplateJson: String?
                        if (_stmt.isNull(_columnIndexOfTemplateJson)) {
                            _tmpTemplateJson = null
                        } else {
                            _tmpTemplateJson = _stmt.getText(_columnIndexOfTemplateJson)
                        }
                        _result = CALPrecuratedTemplateEntity(_tmpId,_tmpVersion,_tmpFileName,_tmpTemplateJson)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Maps a task spec id to a task_id. LIMIT 1 means only one mapping is returned even if
            // several exist. The result is null both when no row matches and when the stored
            // task_id is NULL.
            17 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT task_id FROM taskidinfo WHERE task_spec_id=? LIMIT 1"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _result: String?
                    if (_stmt.step()) {
                        val _tmpResult: String?
                        if (_stmt.isNull(0)) {
                            _tmpResult = null
                        } else {
                            _tmpResult = _stmt.getText(0)
                        }
                        _result = _tmpResult
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Removes every progress row for the spec id and returns Unit. A spec with no progress
            // rows changes nothing.
            18 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "DELETE from taskprogress where task_spec_id=?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            // Collects the ids of task specs that carry tag argument and whose state is not 2, 3
            // or 4. The IN test keeps each taskspec row at most once, even if its tag appears in
            // tasktag more than once. When nothing matches, the result is an empty list, not null.
            19 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT id FROM taskspec WHERE state NOT IN (2, 3, 4)AND id IN (SELECT task_spec_id FROM tasktag WHERE tag=?)"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _result: MutableList<String> = mutableListOf()
                    // Each call to step() advances one row and returns false after the last, so
                    // the loop reads every matching row. There is no ORDER BY, so the ids arrive
                    // in whatever order SQLite returns them.
                    while (_stmt.step()) {
                        val _item: String
                        _item = _stmt.getText(0)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Loads the full task spec row for id argument and rebuilds a TaskSpec, or returns
            // null when the id is unknown.
            20 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT * FROM taskspec WHERE id=?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfTaskerClassName: Int = getColumnIndexOrThrow(_stmt, "tasker_class_name")
                    val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
                    val _columnIndexOfInput: Int = getColumnIndexOrThrow(_stmt, "input")
                    val _columnIndexOfOutput: Int = getColumnIndexOrThrow(_stmt, "output")
                    val _columnIndexOfRunAttemptCount: Int = getColumnIndexOrThrow(_stmt, "run_attempt_count")
                    val _columnIndexOfMaxAttemptCount: Int = getColumnIndexOrThrow(_stmt, "max_attempt_count")
                    val _columnIndexOfIsRetry: Int = getColumnIndexOrThrow(_stmt, "is_retry")
                    val _columnIndexOfIsManualRetry: Int = getColumnIndexOrThrow(_stmt, "is_manual_retry")
                    val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
                    val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                    val _columnIndexOfCreateAt: Int = getColumnIndexOrThrow(_stmt, "create_at")
                    val _columnIndexOfScheduledAt: Int = getColumnIndexOrThrow(_stmt, "scheduled_at")
                    val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "start_at")
                    val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finished_at")
                    val _columnIndexOfUpdateAt: Int = getColumnIndexOrThrow(_stmt, "update_at")
                    val _result: TaskSpec?
                    if (_stmt.step()) {
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpTaskerClassName: String
                        _tmpTaskerClassName = _stmt.getText(_columnIndexOfTaskerClassName)
                        val _tmp: TaskInfo.State
                        val _tmp_1: Int
                        // state is stored as an integer and converted back through
                        // TaskTypeConverters.intToState, so the stored numbers must match that
                        // converter's mapping.
                        _tmp_1 = _stmt.getLong(_columnIndexOfState).toInt()
                        _tmp = TaskTypeConverters.intToState(_tmp_1)
                        val _tmpInput: ByteArray
                        _tmpInput = _stmt.getBlob(_columnIndexOfInput)
                        val _tmp_2: Data
                        // input and output are BLOB columns, and each is turned back into Data
                        // through Data.fromBytes.
                        _tmp_2 = Data.fromBytes(_tmpInput)
                        val _tmpOutput: Data
                        val _tmp_4: ByteArray
                        _tmp_4 = _stmt.getBlob(_columnIndexOfOutput)
                        _tmpOutput = Data.fromBytes(_tmp_4)
                        val _tmpRunAttemptCount: Int
                        _tmpRunAttemptCount = _stmt.getLong(_columnIndexOfRunAttemptCount).toInt()
                        val _tmpMaxAttemptCount: Int
                        _tmpMaxAttemptCount = _stmt.getLong(_columnIndexOfMaxAttemptCount).toInt()
                        val _tmpIsRetry: Boolean
                        // is_retry and is_manual_retry are stored as integers. Any non-zero value,
                        // for example 1 or 2, becomes true, and 0 becomes false.
                        val _tmp_6: Int
                        _tmp_6 = _stmt.getLong(_columnIndexOfIsRetry).toInt()
                        _tmpIsRetry = _tmp_6 != 0
                        val _tmpIsManualRetry: Boolean
                        val _tmp_7: Int
                        _tmp_7 = _stmt.getLong(_columnIndexOfIsManualRetry).toInt()
                        _tmpIsManualRetry = _tmp_7 != 0
                        val _tmpPriority: Int
                        _tmpPriority = _stmt.getLong(_columnIndexOfPriority).toInt()
                        // category is the only column in this mapping that is checked for NULL.
                        // The five timestamp columns that follow are read as Long without
                        // narrowing.
                        val _tmpCategory: String?
                        if (_stmt.isNull(_columnIndexOfCategory)) {
                            _tmpCategory = null
                        } else {
                            _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                        }
                        val _tmpCreateAt: Long
                        _tmpCreateAt = _stmt.getLong(_columnIndexOfCreateAt)
                        val _tmpScheduledAt: Long
                        _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt)
                        val _tmpStartAt: Long
                        _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
                        val _tmpFinishedAt: Long
                        _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
                        val _tmpUpdateAt: Long
                        _tmpUpdateAt = _stmt.getLong(_columnIndexOfUpdateAt)
                        // The constructor arguments are positional, so their order must match
                        // TaskSpec's parameter order. The decoded state and input are passed as
                        // _tmp and _tmp_2.
                        _result = TaskSpec(_tmpId,_tmpTaskerClassName,_tmp,_tmp_2,_tmpOutput,_tmpRunAttemptCount,_tmpMaxAttemptCount,_tmpIsRetry,_tmpIsManualRetry,_tmpPriority,_tmpCategory,_tmpCreateAt,_tmpScheduledAt,_tmpStartAt,_tmpFinishedAt,_tmpUpdateAt)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Works like branch 19 but selects specs through taskidinfo by task_id instead of
            // through tasktag by tag. The same filter excludes states 2, 3 and 4, and an empty
            // list means no spec matched.
            21 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT id FROM taskspec WHERE state NOT IN (2, 3, 4) AND id IN (SELECT task_spec_id FROM taskidinfo WHERE task_id=?)"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _result: MutableList<String> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: String
                        _item = _stmt.getText(0)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Deletes the task spec row with id argument and returns Unit. An unknown id changes
            // nothing.
            22 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "DELETE FROM taskspec WHERE id = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            // Lists every spec id tagged with argument, regardless of state. The parentheses
            // around the placeholder do not change the binding. Without DISTINCT, duplicate tag
            // rows produce duplicate ids.
            23 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT task_spec_id FROM tasktag WHERE tag=(?)"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _result: MutableList<String> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: String
                        _item = _stmt.getText(0)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Reads only the state column for the spec. The result is null for an unknown id or a
            // NULL state, and otherwise the TaskInfo.State given by TaskTypeConverters.intToState.
            24 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT state FROM taskspec WHERE id=?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _result: TaskInfo.State?
                    if (_stmt.step()) {
                        val _tmp: Int?
                        if (_stmt.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.getLong(0).toInt()
                        }
                        _result = _tmp?.let { TaskTypeConverters.intToState(it) }
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Sets is_retry to 1 for the spec, which branch 20 then reads back as true. An unknown
            // id changes nothing.
            25 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "UPDATE taskspec SET is_retry=1 WHERE id=?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            // Increments run_attempt_count inside a single SQL statement, so the read and the
            // write happen together; a count of 2 becomes 3. Branch 20 exposes the new value after
            // narrowing it to Int.
            26 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "UPDATE taskspec SET run_attempt_count=run_attempt_count+1 WHERE id=?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            // Lists every spec id mapped to task_id argument. Unlike branch 21, it applies no
            // state filter.
            27 -> run {
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT task_spec_id FROM taskidinfo WHERE task_id=(?)"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _result: MutableList<String> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: String
                        _item = _stmt.getText(0)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            else -> run {
                // Reached for every operationId outside 0 to 27, including negative values. It
                // returns the tags of spec id argument, with DISTINCT collapsing repeats, so a
                // spec tagged "a" twice and "b" once yields two entries.
                val _connection = input as SQLiteConnection
                val _sql: String = "SELECT DISTINCT tag FROM tasktag WHERE task_spec_id=?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, arg)
                    val _result: MutableList<String> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: String
                        _item = _stmt.getText(0)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }
}
