/*
 * Runs raw task queries on the Room database and bulk-loads tag, progress and id rows keyed by
 * task spec id. Both query methods copy the caller's query into a Room raw query and pass it, with
 * this DAO, to RawTaskInfoQuery. The observed form wraps that in invalidation-tracked LiveData,
 * and the direct form runs it blocking. The three loaders share one pattern: the caller pre-fills
 * a map with spec ids as keys, and each loader binds those keys into an IN list on the given
 * connection and writes results back into the same map.
 */
package com.zalrolix.taskmanager.impl.datastore.db

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SimpleSQLiteQuery
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.impl.model.RawTaskInfo
import app.task.db.RawTaskInfoQuery

@Suppress("RedundantConstructorKeyword", "CanBeVal", "DuplicatedCode", "ConstPropertyName", "RedundantSuppression")
class DbRawTaskInfoDao_Impl public constructor(
    __db: RoomDatabase,
) : DbRawTaskInfoDao {
    private val __db: RoomDatabase
    init {
      this.__db = __db
    }

    public override fun observeRawQuery(query: SimpleSQLiteQuery): LiveData<List<RawTaskInfo>> {
      val _rawStmt: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
      // Only writes to these tables make the LiveData recompute, so they must cover every table
      // the query reads. The false argument means the computation does not run inside a
      // transaction.
      val _tables: Array<String> = arrayOf("TaskTag", "TaskProgress", "TaskIdInfo", "TaskSpec")
      val _inputQuery: RawTaskInfoQuery = RawTaskInfoQuery(_rawStmt.sql, _rawStmt, this, 1)
      return __db.invalidationTracker.createLiveData(_tables, false, _inputQuery)
    }

    public override fun queryRaw(query: SimpleSQLiteQuery): List<RawTaskInfo> {
      val _rawStmt: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
      val _inputQuery: RawTaskInfoQuery = RawTaskInfoQuery(_rawStmt.sql, _rawStmt, this, 0)
      // Runs on the calling thread, read-only and outside a transaction.
      return performBlocking(__db, true, false, _inputQuery)
    }

    /**
     * Appends every tag row to the list already stored for its spec id. Rows whose key the caller
     * did not pre-insert are skipped, so each id needs a list put in beforehand, and an id with no
     * rows keeps its list unchanged.
     */
    fun loadTaskTags(connection: SQLiteConnection, _map: ArrayMap<String, MutableList<String>>) {
      if (_map.isEmpty()) {
        return
      }
      // Maps above 999 keys are split so that no IN list binds more than 999 parameters, SQLite's
      // traditional limit. For example, 2,500 keys run as batches of 999, 999 and 502. The true
      // flag marks list values, which fill in place.
      if (_map.size > 999) {
        recursiveFetchArrayMap(_map, true) { _tmpMap ->
          loadTaskTags(connection, _tmpMap)
        }
        return
      }
      val _stringBuilder: StringBuilder = StringBuilder()
      _stringBuilder.append("SELECT `tag`,`task_spec_id` FROM `TaskTag` WHERE `task_spec_id` IN (")
      appendPlaceholders(_stringBuilder, _map.size)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      var _argIndex: Int = 1
      for (_item: String in _map.keys) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      try {
        val _itemKeyIndex: Int = getColumnIndex(_stmt, "task_spec_id")
        // If the result lacks the key column, the loader returns with the map unchanged, and the
        // finally block still closes the statement.
        if (_itemKeyIndex == -1) {
          return
        }
        val _cursorIndexOfTag: Int = 0
        while (_stmt.step()) {
          val _item_1: MutableList<String>? = _map.get(_stmt.getText(_itemKeyIndex))
          if (_item_1 != null) {
            val _item_2: String
            _item_2 = _stmt.getText(_cursorIndexOfTag)
            _item_1.add(_item_2)
          }
        }
      } finally {
        _stmt.close()
      }
    }

    /**
     * Replaces each pre-inserted key's value with its decoded progress. A NULL blob yields null,
     * and if several rows share a spec id the last one read wins. Keys with no row keep the
     * caller's value.
     */
    fun loadTaskProgress(connection: SQLiteConnection, _map: ArrayMap<String, Data?>) {
      if (_map.isEmpty()) {
        return
      }
      if (_map.size > 999) {
        // false marks single values, which the batching helper copies back into the full map after
        // each batch.
        recursiveFetchArrayMap(_map, false) { _tmpMap ->
          loadTaskProgress(connection, _tmpMap)
        }
        return
      }
      val _stringBuilder: StringBuilder = StringBuilder()
      _stringBuilder.append("SELECT `progress`,`task_spec_id` FROM `TaskProgress` WHERE `task_spec_id` IN (")
      appendPlaceholders(_stringBuilder, _map.size)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      var _argIndex: Int = 1
      for (_item: String in _map.keys) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      try {
        val _itemKeyIndex: Int = getColumnIndex(_stmt, "task_spec_id")
        if (_itemKeyIndex == -1) {
          return
        }
        val _cursorIndexOfProgress: Int = 0
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_itemKeyIndex)
          if (_map.containsKey(_tmpKey)) {
            val _item_1: Data?
            val _tmp: ByteArray?
            if (_stmt.isNull(_cursorIndexOfProgress)) {
              _tmp = null
            } else {
              _tmp = _stmt.getBlob(_cursorIndexOfProgress)
            }
            _item_1 = _tmp?.let { Data.fromBytes(it) }
            _map.put(_tmpKey, _item_1)
          }
        }
      } finally {
        _stmt.close()
      }
    }

    /**
     * Works the same way as loadTaskProgress, but stores the task id text for each spec id. Keys
     * without a TaskIdInfo row keep their preset value.
     */
    fun loadTaskIds(connection: SQLiteConnection, _map: ArrayMap<String, String?>) {
      if (_map.isEmpty()) {
        return
      }
      if (_map.size > 999) {
        recursiveFetchArrayMap(_map, false) { _tmpMap ->
          loadTaskIds(connection, _tmpMap)
        }
        return
      }
      val _stringBuilder: StringBuilder = StringBuilder()
      _stringBuilder.append("SELECT `task_id`,`task_spec_id` FROM `TaskIdInfo` WHERE `task_spec_id` IN (")
      appendPlaceholders(_stringBuilder, _map.size)
      _stringBuilder.append(")")
      val _sql: String = _stringBuilder.toString()
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      var _argIndex: Int = 1
      for (_item: String in _map.keys) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      try {
        val _itemKeyIndex: Int = getColumnIndex(_stmt, "task_spec_id")
        if (_itemKeyIndex == -1) {
          return
        }
        val _cursorIndexOfTaskId: Int = 0
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_itemKeyIndex)
          if (_map.containsKey(_tmpKey)) {
            val _item_1: String
            _item_1 = _stmt.getText(_cursorIndexOfTaskId)
            _map.put(_tmpKey, _item_1)
          }
        }
      } finally {
        _stmt.close()
      }
    }

    public companion object
}
