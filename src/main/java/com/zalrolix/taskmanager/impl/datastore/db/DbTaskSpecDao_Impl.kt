package com.zalrolix.taskmanager.impl.datastore.db

import app.db.room.RoomDaoAction
import app.db.room.TaskTimestampAction
import androidx.collection.ArrayMap
import androidx.compose.foundation.gestures.OneArgDispatchingLambda
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.zalrolix.fpa.viewmodel.RoomStatementFunction
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.ucd.database.UcdDatabaseOperation

import javax.annotation.processing.Generated

import app.room.queries.RoomQueryLambda
import app.task.db.TaskSpecMapLoader

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
class DbTaskSpecDao_Impl(
  __db: RoomDatabase,
) : DbTaskSpecDao {
  @JvmField
  val __db: RoomDatabase

  @JvmField
  val __insertAdapterOfTaskSpec: EntityInsertAdapter<TaskSpec>
  init {
    this.__db = __db
    this.__insertAdapterOfTaskSpec = object : EntityInsertAdapter<TaskSpec>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `TaskSpec` (`id`,`tasker_class_name`,`state`,`input`,`output`,`run_attempt_count`,`max_attempt_count`,`is_retry`,`is_manual_retry`,`priority`,`category`,`create_at`,`scheduled_at`,`start_at`,`finished_at`,`update_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TaskSpec) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.taskerClassName)
        statement.bindLong(3, TaskTypeConverters.stateToInt(entity.state).toLong())
        statement.bindBlob(4, Data.toBytes(entity.input))
        statement.bindBlob(5, Data.toBytes(entity.output))
        statement.bindLong(6, entity.runAttemptCount.toLong())
        statement.bindLong(7, entity.maxAttemptCount.toLong())
        statement.bindLong(8, (if (entity.isRetry) 1 else 0).toLong())
        statement.bindLong(9, (if (entity.isManualRetry) 1 else 0).toLong())
        statement.bindLong(10, entity.priority.toLong())
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpCategory)
        }
        statement.bindLong(12, entity.createAt)
        statement.bindLong(13, entity.scheduledAt)
        statement.bindLong(14, entity.startAt)
        statement.bindLong(15, entity.finishedAt)
        statement.bindLong(16, entity.updateAt)
      }
    }
  }

  public override fun insert(taskSpec: TaskSpec) {
    performBlocking(this.__db, false, true, RoomDaoAction(10, this, taskSpec))
  }

  public override fun getTaskSpec(id: String): TaskSpec? = performBlocking(this.__db, true, false, UcdDatabaseOperation(id, 20)) as TaskSpec?

  public override fun getAll(): List<String> = performBlocking(this.__db, true, false, RoomQueryLambda(12)) as List<String>

  public override fun getAllWithStatus(): List<String> = performBlocking(this.__db, true, false, RoomQueryLambda(10)) as List<String>

  public override fun getAllPending(): List<String> = performBlocking(this.__db, true, false, RoomQueryLambda(13)) as List<String>

  public override fun getRecent(limit: Int): List<TaskSpec> = eligibleSpecs(limit, " AND category IS NULL", null)

  public override fun getOldest(limit: Int): List<TaskSpec> = eligibleSpecs(limit, "", null)

  public override fun incrementRunAttemptCount(id: String) {
    performBlocking(this.__db, false, true, UcdDatabaseOperation(id, 26))
  }

  public override fun deleteAll() {
    performBlocking(this.__db, false, true, RoomQueryLambda(11))
  }

  public override fun resetRunState(id: String) {
    performBlocking(this.__db, false, true, UcdDatabaseOperation(id, 25))
  }

  public override fun updateState(state: TaskInfo.State, vararg ids: String) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE taskspec SET state=? WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(this.__db, false, true, OneArgDispatchingLambda(_sql, 28, state, ids))
  }

  public override fun updateLastAttempt(at: Long, id: String) {
    performBlocking(this.__db, false, true, TaskTimestampAction(4, id, at))
  }

  public override fun setNextRunTime(at: Long, id: String) {
    performBlocking(this.__db, false, true, TaskTimestampAction(2, id, at))
  }

  public override fun setUpdateTime(at: Long, id: String) {
    performBlocking(this.__db, false, true, TaskTimestampAction(3, id, at))
  }

  public override fun setFinishTime(at: Long, id: String) {
    performBlocking(this.__db, false, true, TaskTimestampAction(1, id, at))
  }

  public override fun markFinished(id: String) {
    performBlocking(this.__db, false, true, UcdDatabaseOperation(id, 22))
  }

  public override fun getState(id: String): TaskInfo.State? = performBlocking(this.__db, true, false, UcdDatabaseOperation(id, 24)) as TaskInfo.State?

  public override fun setResultData(id: String, output: Data) {
    performBlocking(this.__db, false, true, RoomDaoAction(11, output, id))
  }

  public override fun queryTasks(limit: Int, category: String): List<TaskSpec> = eligibleSpecs(limit, " AND category=?", category)

  public override fun getSubTasks(tag: String): List<String> = performBlocking(this.__db, true, false, UcdDatabaseOperation(tag, 19)) as List<String>

  public override fun getGroupTasks(taskId: String): List<String> = performBlocking(this.__db, true, false, UcdDatabaseOperation(taskId, 21)) as List<String>

  public override fun getDependents(taskId: String): List<TaskSpec.TaskInfoPojo> = performBlocking(this.__db, true, true, RoomDaoAction(9, taskId, this)) as List<TaskSpec.TaskInfoPojo>

  public override fun getTasksByTag(taskId: String): List<String> = performBlocking(this.__db, true, false, UcdDatabaseOperation(taskId, 27)) as List<String>

  public override fun getWorkTags(tag: String): List<String> = performBlocking(this.__db, true, false, UcdDatabaseOperation(tag, 23)) as List<String>

  public override fun deleteBatch(tags: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM taskspec WHERE state IN (2, 3, 4) AND id IN (SELECT task_spec_id FROM tasktag WHERE tag IN (")
    val _inputSize: Int = tags.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append("))")
    val _sql: String = _stringBuilder.toString()
    performBlocking(this.__db, false, true, RoomStatementFunction(_sql, tags, 5))
  }

  /**
   * Enqueued specs not yet given a run time, newest first and then by priority, as many as the
   * limit leaves free beside the scheduled, unfinished specs that pass the same category filter.
   */
  private fun eligibleSpecs(limit: Int, categoryFilter: String, category: String?): List<TaskSpec> {
    val _sql: String = "SELECT id FROM taskspec WHERE state=0 AND scheduled_at=-1$categoryFilter ORDER BY create_at DESC, priority DESC LIMIT (SELECT MAX(?-COUNT(*), 0) FROM taskspec WHERE scheduled_at<>-1 AND state NOT IN (2, 3, 4)$categoryFilter)"
    val _ids: List<String> = performBlocking(this.__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (category != null) {
          _stmt.bindText(_argIndex++, category)
        }
        _stmt.bindLong(_argIndex++, limit.toLong())
        if (category != null) {
          _stmt.bindText(_argIndex, category)
        }
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          _result.add(_stmt.getText(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
    return _ids.mapNotNull { getTaskSpec(it) }
  }

  public fun loadTagsByTaskSpec(_connection: SQLiteConnection, _map: ArrayMap<String, MutableList<String>>) {
    val _mapKeySet: Set<String> = _map.keys
    if (_mapKeySet.isEmpty()) {
      return
    }
    // Large key sets are fetched in chunks.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, true, TaskSpecMapLoader(this, _connection, 1))
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder("SELECT `tag`,`task_spec_id` FROM `TaskTag` WHERE `task_spec_id` IN (")
    val _inputSize: Int = _mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in _mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "task_spec_id")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: String = _stmt.getText(_itemKeyIndex)
        val _tmpRelation: MutableList<String>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          _tmpRelation.add(_stmt.getText(0))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public fun loadTaskIdInfoByTaskSpec(_connection: SQLiteConnection, _map: ArrayMap<String, String?>) {
    val _mapKeySet: Set<String> = _map.keys
    if (_mapKeySet.isEmpty()) {
      return
    }
    // Large key sets are fetched in chunks.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, false, TaskSpecMapLoader(this, _connection, 0))
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder("SELECT `task_id`,`task_spec_id` FROM `TaskIdInfo` WHERE `task_spec_id` IN (")
    val _inputSize: Int = _mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in _mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "task_spec_id")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: String = _stmt.getText(_itemKeyIndex)
        if (_map.containsKey(_tmpKey)) {
          _map.put(_tmpKey, _stmt.getText(0))
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public fun loadProgressByTaskSpec(_connection: SQLiteConnection, _map: ArrayMap<String, Data?>) {
    val _mapKeySet: Set<String> = _map.keys
    if (_mapKeySet.isEmpty()) {
      return
    }
    // Large key sets are fetched in chunks.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, false, TaskSpecMapLoader(this, _connection, 2))
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder("SELECT `progress`,`task_spec_id` FROM `TaskProgress` WHERE `task_spec_id` IN (")
    val _inputSize: Int = _mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in _mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "task_spec_id")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.step()) {
        val _tmpKey: String = _stmt.getText(_itemKeyIndex)
        if (_map.containsKey(_tmpKey)) {
          val _tmpRelation: Data?
          val _tmp: ByteArray?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getBlob(0)
          }
          _tmpRelation = if (_tmp != null) {
            Data.fromBytes(_tmp)
          } else {
            null
          }
          _map.put(_tmpKey, _tmpRelation)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object
}
