/*
 * Implements the pre-score tracking DAO on top of Room. Writes go through an INSERT OR REPLACE
 * adapter inside a transaction. The sent-URI lookup builds its SQL at call time, so the IN list
 * gets one placeholder per URI. The tracking query returns a raw Cursor to the caller.
 */
package com.zalrolix.gallerylib.bestphoto.database

import android.database.Cursor
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "RemoveRedundantQualifierName", "LocalVariableName", "SpellCheckingInspection", "ACTUAL_ANNOTATIONS_NOT_MAP")
public class PrescoreTrackingDao_Impl(
  __db: RoomDatabase,
) : PrescoreTrackingDao {
  private val __db: RoomDatabase
  private val __insertAdapterOfPrescoreTrackingEntity: EntityInsertAdapter<PrescoreTrackingEntity>
  init {
    this.__db = __db
    // A row whose uri, algorithm and user_id_hash match an existing row replaces that row instead
    // of failing. The bind indexes 1 to 4 must follow the column order in this INSERT.
    this.__insertAdapterOfPrescoreTrackingEntity = object : EntityInsertAdapter<PrescoreTrackingEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `prescore_tracking` (`uri`,`algorithm`,`track_sent`,`user_id_hash`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PrescoreTrackingEntity) {
        statement.bindText(1, entity.uri)
        statement.bindText(2, entity.algorithm)
        // Binds 1 for track_sent when entity.trackSent is true, else 0.
        statement.bindLong(3, if (entity.trackSent) 1L else 0L)
        statement.bindText(4, entity.userIdHash)
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction, so the whole list is inserted in one
   * transaction.
   */
  public override suspend fun insertAll(records: List<PrescoreTrackingEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPrescoreTrackingEntity.insert(_connection, records)
  }

  public override suspend fun querySentUris(uris: List<String>, algorithm: String): List<String> {
    val _stringBuilder = StringBuilder()
    _stringBuilder.append("SELECT uri FROM prescore_tracking WHERE algorithm = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND track_sent = 1 AND uri IN (")
    val _inputSize = uris.size
    // Adds one comma-separated placeholder per URI, so three URIs produce "uri IN (?,?,?)".
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt = _connection.prepare(_sql)
      try {
        // The algorithm takes index 1 because it is the first placeholder in the SQL. The URIs
        // then fill indexes 2 onward in list order, so three URIs bind to 2, 3 and 4.
        var _argIndex = 1
        _stmt.bindText(_argIndex, algorithm)
        _argIndex = 2
        for (_item: String in uris) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Collects column 0 (uri) from every row that matches. The result can be shorter than the
        // input, and its order follows SQLite rather than the order of uris.
        buildList {
          while (_stmt.step()) {
            val _item_1: String
            val _tmp: String
            _tmp = _stmt.getText(0)
            _item_1 = _tmp
            add(_item_1)
          }
        }
      } finally {
        // Closes the prepared statement even when binding or stepping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the suspend methods, this runs on the calling thread and hands back an open Cursor,
   * which the caller must close.
   */
  public override fun queryTracking(algorithm: String, userIdHash: String): Cursor {
    val _sql = "SELECT uri, algorithm, track_sent, user_id_hash FROM prescore_tracking WHERE algorithm = ? AND user_id_hash = ? AND track_sent = 1"
    val _rawQuery = RoomSQLiteQuery.acquire(_sql, 2)
    _rawQuery.bindString(1, algorithm)
    _rawQuery.bindString(2, userIdHash)
    return __db.query(_rawQuery)
  }

  public companion object
}
