/*
 * Runs one of several fixed operations, picked by an index set at construction. Most branches take
 * a SQLiteConnection, prepare one fixed SQL statement and step through it. They then map each row
 * into an entity or a String list, and close the statement in a finally block. The delete branches
 * step once and return Unit. Index 6 tests a GallerySource, and the remaining branches only cast
 * their argument before returning Unit, so the argument's runtime type must match the index or the
 * cast throws ClassCastException.
 */
package app.room.queries

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.alnoro.wrenda.commonlibrary.data.OrderedPhotoEntity
import com.zalrolix.calendar.template.db.entity.CALDesignerTemplateEntity
import com.zalrolix.calendar.template.db.entity.CALPrecuratedTemplateEntity
import com.zalrolix.gallerylib.bean.GallerySource
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.googlephoto.db.MediaItem
import com.zalrolix.swbusiness.configs.PdpConfigs


/**
 * Shared lambda for several Room queries and callbacks, chosen by [index]. (The view model
 * factory's and the SMS SDK's JSON builder lambdas stand in those libraries; they have no index.)
 */
class RoomQueryLambda(val index: Int) : (Any?) -> Any? {
    /**
     * The result's type depends on the index: a List for the SELECT branches, a Boolean for index
     * 6, and Unit otherwise, so each caller must cast it to what its index produces.
     */
    override fun invoke(param0: Any?): Any? {
        when (this.index) {
            0 -> {
                // The cast narrows param0 for the rest of the branch and throws before any
                // statement is prepared if a non-connection is passed.
                param0 as SQLiteConnection
                // Prepared outside the try, so if prepare itself throws there is no statement to
                // close.
                val _stmt: SQLiteStatement = param0.prepare("SELECT * FROM mediaitem")
                try {
                    // Each column index is resolved once by name before the loop, so the column
                    // order of SELECT * does not matter; Room's helper throws if a named column is
                    // absent.
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
                    val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
                    val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
                    val _columnIndexOfRawData: Int = getColumnIndexOrThrow(_stmt, "rawData")
                    val _result: MutableList<MediaItem> = mutableListOf()
                    // step() returns true while a row is available; on an empty table the loop
                    // never runs and an empty list is returned.
                    while (_stmt.step()) {
                        val _item: MediaItem
                        val _tmpId: String
                        _tmpId = _stmt.getText(_columnIndexOfId)
                        val _tmpBaseUrl: String
                        _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
                        val _tmpWidth: Int
                        // Integers are read as Long and narrowed with toInt(), which keeps only
                        // the low 32 bits, e.g. 4294967297 becomes 1.
                        _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
                        val _tmpHeight: Int
                        _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
                        val _tmpRawData: String
                        _tmpRawData = _stmt.getText(_columnIndexOfRawData)
                        _item = MediaItem(_tmpId,_tmpBaseUrl,_tmpWidth,_tmpHeight,_tmpRawData)
                        _result.add(_item)
                    }
                    // Returning from inside try still runs the finally block, so the statement is
                    // closed before the list reaches the caller.
                    return _result
                } finally {
                    // Runs on normal return and also when a column lookup or step() throws, so a
                    // failed query does not leave the statement open.
                    _stmt.close()
                }
            }
            1 -> {
                param0 as SQLiteConnection
                // With no WHERE clause, every row of the table is removed.
                val _stmt: SQLiteStatement = param0.prepare("DELETE FROM mediaitem")
                try {
                    // A single step executes the DELETE; there are no rows to read, so its Boolean
                    // result is ignored.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                // Unit is returned explicitly because invoke must produce an Any? value.
                return Unit
            }
            3 -> {
                param0 as SQLiteConnection
                // Same pattern as index 1, applied to the ordered_photos table.
                val _stmt: SQLiteStatement = param0.prepare("DELETE FROM ordered_photos")
                try {
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            4 -> {
                param0 as SQLiteConnection
                // Newest orders come first; SQLite treats NULL as smaller than any value, so with
                // DESC, rows with a null ordered_at come last.
                val _stmt: SQLiteStatement = param0.prepare("SELECT * FROM ordered_photos ORDER BY ordered_at DESC")
                try {
                    val _columnIndexOfPhotoUri: Int = getColumnIndexOrThrow(_stmt, "photo_uri")
                    val _columnIndexOfPhotoCreatedTime: Int = getColumnIndexOrThrow(_stmt,
                        "photo_create_time")
                    val _columnIndexOfOrderedAt: Int = getColumnIndexOrThrow(_stmt, "ordered_at")
                    val _result: MutableList<OrderedPhotoEntity> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: OrderedPhotoEntity
                        val _tmpPhotoUri: String
                        _tmpPhotoUri = _stmt.getText(_columnIndexOfPhotoUri)
                        val _tmpPhotoCreatedTime: Long?
                        if (_stmt.isNull(_columnIndexOfPhotoCreatedTime)) {
                            _tmpPhotoCreatedTime = null
                        } else {
                            _tmpPhotoCreatedTime = _stmt.getLong(_columnIndexOfPhotoCreatedTime)
                        }
                        val _tmpOrderedAt: Long?
                        if (_stmt.isNull(_columnIndexOfOrderedAt)) {
                            _tmpOrderedAt = null
                        } else {
                            _tmpOrderedAt = _stmt.getLong(_columnIndexOfOrderedAt)
                        }
                        _item =
                            OrderedPhotoEntity(_tmpPhotoUri,_tmpPhotoCreatedTime,_tmpOrderedAt)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            5 -> {
                // Only the cast happens here; control then falls through to the final return of
                // Unit.
                param0 as PdpConfigs
            }
            6 -> {
                param0 as GallerySource
                // True only when the source equals the OneDrive constant; every other source gives
                // false.
                return param0.source == SOURCE.GALLERY_SOURCE_ONEDRIVE
            }
            7 -> {
                param0 as SQLiteConnection
                // Version is narrowed to Int, while fileName and templateJson may be null and keep
                // that null through the isNull checks.
                val _stmt: SQLiteStatement = param0.prepare("SELECT * FROM designer_calendar_template")
                try {
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
                    val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
                    val _columnIndexOfTemplateJson: Int = getColumnIndexOrThrow(_stmt,
                        "templateJson")
                    val _result: MutableList<CALDesignerTemplateEntity> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: CALDesignerTemplateEntity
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
                        _item =
                            CALDesignerTemplateEntity(_tmpId,_tmpVersion,_tmpFileName,_tmpTemplateJson)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            8 -> {
                param0 as SQLiteConnection
                // Same column mapping as index 7 on a different table and entity, so a schema
                // change to one template table needs the matching edit here.
                val _stmt: SQLiteStatement = param0.prepare("SELECT * FROM precurated_calendar_template")
                try {
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
                    val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
                    val _columnIndexOfTemplateJson: Int = getColumnIndexOrThrow(_stmt,
                        "templateJson")
                    val _result: MutableList<CALPrecuratedTemplateEntity> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: CALPrecuratedTemplateEntity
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
                        _item =
                            CALPrecuratedTemplateEntity(_tmpId,_tmpVersion,_tmpFileName,_tmpTemplateJson)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            9 -> {
                param0 as SQLiteConnection
                // Clears every row of taskprogress in one step.
                val _stmt: SQLiteStatement = param0.prepare("DELETE FROM taskprogress")
                try {
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            10 -> {
                param0 as SQLiteConnection
                // The subquery picks spec ids whose state is neither 3 nor 4, and the outer query
                // returns the task ids linked to them; a spec with a NULL state is excluded,
                // because NULL NOT IN (3, 4) is not true.
                val _stmt: SQLiteStatement = param0.prepare("SELECT task_id FROM taskidinfo WHERE task_spec_id IN (SELECT id FROM taskspec WHERE state NOT IN (3, 4))")
                try {
                    val _result: MutableList<String> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: String
                        // Only one column is selected, so index 0 is read directly without a name
                        // lookup.
                        _item = _stmt.getText(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            11 -> {
                param0 as SQLiteConnection
                // Removes specs in states 2, 3 or 4; index 12 selects the opposite set, apart from
                // rows whose state is NULL, which neither branch touches.
                val _stmt: SQLiteStatement = param0.prepare("DELETE FROM taskspec WHERE state IN (2, 3, 4)")
                try {
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            12 -> {
                param0 as SQLiteConnection
                // Unlike index 10, this excludes state 2 as well, so a spec in state 2 counts as
                // live there but not here.
                val _stmt: SQLiteStatement = param0.prepare("SELECT id FROM taskspec WHERE state NOT IN (2, 3, 4)")
                try {
                    val _result: MutableList<String> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: String
                        _item = _stmt.getText(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            13 -> {
                param0 as SQLiteConnection
                // The IS NOT NULL filter means getText(0) never meets a NULL; without DISTINCT,
                // repeated categories appear once per row.
                val _stmt: SQLiteStatement = param0.prepare("SELECT category FROM taskspec WHERE category IS NOT NULL")
                try {
                    val _result: MutableList<String> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: String
                        _item = _stmt.getText(0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            16 -> {
                // Cast only; an argument that is not a String throws, and otherwise the result is
                // Unit.
                param0 as String
            }
            else -> {
                // Every index without its own branch, such as 2, 14 or 15, lands here and only
                // casts its argument to String.
                param0 as String
            }
        }
        // Reached only by the branches that do not return on their own: 5, 16 and else.
        return Unit
    }
}
