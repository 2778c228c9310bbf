/*
 * Runs one Room statement, chosen by op, against the SQLiteConnection passed as the argument. Op 0
 * reads the cached photo location whose uri and modification time equal id and ts. The other ops
 * write ts into one timestamp column of the taskspec row with that id. The two-argument
 * constructor fixes op at 0, so it always builds the lookup, which returns the entity or null; the
 * updates return Unit.
 */
package app.db.room

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.zalrolix.gallerylib.smartalbum.db.PhotoLocationCacheEntity

// op 0 looks up a cached photo location by uri and modification time; the others write a taskspec timestamp.
class TaskTimestampAction(val op: Int, val id: String, val ts: Long) :
    (Any?) -> Any? {

    /**
     * This is a shortcut for the photo location lookup, with id as the uri and ts as the
     * dateModified value.
     */
    constructor(id: String, ts: Long) : this(0, id, ts)

    override fun invoke(arg: Any?): Any? {
        val connection = arg as SQLiteConnection
        when (op) {
            0 -> {
                // Because SELECT * leaves the column order to the table, the indexes are looked up
                // by name below, and a missing column throws.
                val _sql = "SELECT * FROM photo_location_cache WHERE uri = ? AND dateModified = ?"
                val _stmt = connection.prepare(_sql)
                try {
                    var _argIndex = 1
                    _stmt.bindText(_argIndex, id)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, ts)
                    val _cursorIndexOfUri = getColumnIndexOrThrow(_stmt, "uri")
                    val _cursorIndexOfDateModified = getColumnIndexOrThrow(_stmt, "dateModified")
                    val _cursorIndexOfLatitude = getColumnIndexOrThrow(_stmt, "latitude")
                    val _cursorIndexOfLongitude = getColumnIndexOrThrow(_stmt, "longitude")
                    val _result: PhotoLocationCacheEntity?
                    if (_stmt.step()) {
                        val _tmpUri: String
                        _tmpUri = _stmt.getText(_cursorIndexOfUri)
                        val _tmpDateModified: Long
                        _tmpDateModified = _stmt.getLong(_cursorIndexOfDateModified)
                        val _tmpLatitude: Double?
                        if (_stmt.isNull(_cursorIndexOfLatitude)) {
                            _tmpLatitude = null
                        } else {
                            _tmpLatitude = _stmt.getDouble(_cursorIndexOfLatitude)
                        }
                        val _tmpLongitude: Double?
                        if (_stmt.isNull(_cursorIndexOfLongitude)) {
                            _tmpLongitude = null
                        } else {
                            _tmpLongitude = _stmt.getDouble(_cursorIndexOfLongitude)
                        }
                        _result = PhotoLocationCacheEntity(
                            _tmpUri,
                            _tmpDateModified,
                            _tmpLatitude,
                            _tmpLongitude,
                        )
                    } else {
                        _result = null
                    }
                    // Returning inside try still runs the finally block, so the statement is
                    // closed before the caller gets the entity.
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            // Ops 1 to 3 and the fallback follow the same steps: bind ts first and id second, step
            // once, then close.
            1 -> {
                val _sql = "UPDATE taskspec SET finished_at=? WHERE id = ?"
                val _stmt = connection.prepare(_sql)
                try {
                    var _argIndex = 1
                    _stmt.bindLong(_argIndex, ts)
                    _argIndex = 2
                    _stmt.bindText(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
            }
            2 -> {
                val _sql = "UPDATE taskspec SET scheduled_at=? WHERE id=?"
                val _stmt = connection.prepare(_sql)
                try {
                    var _argIndex = 1
                    _stmt.bindLong(_argIndex, ts)
                    _argIndex = 2
                    _stmt.bindText(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
            }
            3 -> {
                val _sql = "UPDATE taskspec SET update_at=? WHERE id = ?"
                val _stmt = connection.prepare(_sql)
                try {
                    var _argIndex = 1
                    _stmt.bindLong(_argIndex, ts)
                    _argIndex = 2
                    _stmt.bindText(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // Any op other than 0 to 3, for example 7, updates start_at.
                val _sql = "UPDATE taskspec SET start_at=? WHERE id = ?"
                val _stmt = connection.prepare(_sql)
                try {
                    var _argIndex = 1
                    _stmt.bindLong(_argIndex, ts)
                    _argIndex = 2
                    _stmt.bindText(_argIndex, id)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
            }
        }
        // Only the update branches reach this line, because op 0 has already returned.
        return Unit
    }
}
