package com.zalrolix.taskmanager.impl.datastore.db

import app.db.room.RoomDaoAction
import app.db.room.TaskTimestampAction
import androidx.camera.video.internal.config.b_2
import androidx.collection.ArrayMap
import androidx.compose.foundation.gestures.d
import androidx.compose.foundation.text.input.internal.n
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.DBUtil
import androidx.room.util.RelationUtil
import androidx.room.util.SQLiteStatementUtil
import androidx.room.util.StringUtil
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
        statement.bindLong(3, TaskTypeConverters.stateToInt(entity.state))
        statement.bindBlob(4, Data.toBytes(entity.input))
        statement.bindBlob(5, Data.toBytes(entity.output))
        statement.bindLong(6, entity.runAttemptCount)
        statement.bindLong(7, entity.maxAttemptCount)
        statement.bindLong(8, (if (entity.isRetry) 1 else 0).toLong())
        statement.bindLong(9, (if (entity.isManualRetry) 1 else 0).toLong())
        statement.bindLong(10, entity.priority)
        val _tmpCategory: String? = entity.category
        if (_tmpCategory == null) {
          statement.d(11)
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

  public override fun insert(taskSpec: TaskSpec): Unit = DBUtil.performBlocking(this.__db, false, true, RoomDaoAction(10, this, taskSpec))

  public override fun getTaskSpec(id: String): TaskSpec? = DBUtil.performBlocking(this.__db, true, false, UcdDatabaseOperation(id, 20))

  public override fun getAll(): List<TaskSpec> = DBUtil.performBlocking(this.__db, true, false, RoomQueryLambda(12))

  public override fun getAllWithStatus(): List<TaskSpec> = DBUtil.performBlocking(this.__db, true, false, RoomQueryLambda(10))

  public override fun getAllPending(): List<TaskSpec> = DBUtil.performBlocking(this.__db, true, false, RoomQueryLambda(13))

  public override fun getRecent(limit: Int): List<TaskSpec> = DBUtil.performBlocking(this.__db, true, false, androidx.compose.foundation.lazy.staggeredgrid.b_2(limit, 17))

  public override fun getOldest(limit: Int): List<TaskSpec> = DBUtil.performBlocking(this.__db, true, false, androidx.compose.foundation.lazy.staggeredgrid.b_2(limit, 18))

  public override fun delete(id: String): Unit = DBUtil.performBlocking(this.__db, false, true, UcdDatabaseOperation(id, 26))

  public override fun deleteAll(): Unit = DBUtil.performBlocking(this.__db, false, true, RoomQueryLambda(11))

  public override fun resetRunState(id: String): Unit = DBUtil.performBlocking(this.__db, false, true, UcdDatabaseOperation(id, 25))

  public override fun updateState(state: TaskInfo.State, vararg ids: String) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE taskspec SET state=? WHERE id IN (")
    val _inputSize: Int = ids.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    DBUtil.performBlocking(this.__db, false, true, d(_sql, 28, state, ids))
  }

  public override fun updateLastAttempt(at: Long, id: String): Unit = DBUtil.performBlocking(this.__db, false, true, TaskTimestampAction(4, id, at))

  public override fun setNextRunTime(at: Long, id: String): Unit = DBUtil.performBlocking(this.__db, false, true, TaskTimestampAction(2, id, at))

  public override fun setUpdateTime(at: Long, id: String): Unit = DBUtil.performBlocking(this.__db, false, true, TaskTimestampAction(3, id, at))

  public override fun setFinishTime(at: Long, id: String): Unit = DBUtil.performBlocking(this.__db, false, true, TaskTimestampAction(1, id, at))

  public override fun markFinished(id: String): Unit = DBUtil.performBlocking(this.__db, false, true, UcdDatabaseOperation(id, 22))

  public override fun getState(id: String): TaskInfo.State? = DBUtil.performBlocking(this.__db, true, false, UcdDatabaseOperation(id, 24))

  public override fun setResultData(id: String, output: Data): Unit = DBUtil.performBlocking(this.__db, false, true, RoomDaoAction(11, output, id))

  public override fun queryTasks(limit: Int, category: String): List<TaskSpec> = DBUtil.performBlocking(this.__db, true, false, n(category, limit, 5))

  public override fun getSubTasks(tag: String): List<TaskSpec> = DBUtil.performBlocking(this.__db, true, false, UcdDatabaseOperation(tag, 19))

  public override fun getGroupTasks(taskId: String): List<TaskSpec> = DBUtil.performBlocking(this.__db, true, false, UcdDatabaseOperation(taskId, 21))

  public override fun getDependents(taskId: String): List<TaskSpec> = DBUtil.performBlocking(this.__db, true, true, RoomDaoAction(9, taskId, this))

  public override fun getTasksByTag(taskId: String): List<TaskSpec> = DBUtil.performBlocking(this.__db, true, false, UcdDatabaseOperation(taskId, 27))

  public override fun getWorkTags(tag: String): List<String> = DBUtil.performBlocking(this.__db, true, false, UcdDatabaseOperation(tag, 23))

  public override fun deleteBatch(tags: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM taskspec WHERE state IN (2, 3, 4) AND id IN (SELECT task_spec_id FROM tasktag WHERE tag IN (")
    val _inputSize: Int = tags.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append("))")
    val _sql: String = _stringBuilder.toString()
    DBUtil.performBlocking(this.__db, false, true, RoomStatementFunction(_sql, tags, 5))
  }

  public fun loadTagsByTaskSpec(_connection: SQLiteConnection, _map: ArrayMap<String, MutableList<String>>) {
    val _mapKeySet: Set<String> = _map.keys
    if (_mapKeySet.isEmpty()) {
      return
    }
    // Large key sets are fetched in chunks.
    if (_map.c > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, true, TaskSpecMapLoader(this, _connection, 1))
      return
    }
    val _stringBuilder: StringBuilder = b_2.r("SELECT `tag`,`task_spec_id` FROM `TaskTag` WHERE `task_spec_id` IN (")
    val _inputSize: Int = _mapKeySet.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in _mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = SQLiteStatementUtil.getColumnIndex(_stmt, "task_spec_id")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.e0()) {
        val _tmpKey: String = _stmt.T0(_itemKeyIndex)
        val _tmpRelation: MutableList<String>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          _tmpRelation.add(_stmt.T0(0))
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
    if (_map.c > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, TaskSpecMapLoader(this, _connection, 0))
      return
    }
    val _stringBuilder: StringBuilder = b_2.r("SELECT `task_id`,`task_spec_id` FROM `TaskIdInfo` WHERE `task_spec_id` IN (")
    val _inputSize: Int = _mapKeySet.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in _mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = SQLiteStatementUtil.getColumnIndex(_stmt, "task_spec_id")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.e0()) {
        val _tmpKey: String = _stmt.T0(_itemKeyIndex)
        if (_map.containsKey(_tmpKey)) {
          _map.put(_tmpKey, _stmt.T0(0))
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
    if (_map.c > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, false, TaskSpecMapLoader(this, _connection, 2))
      return
    }
    val _stringBuilder: StringBuilder = b_2.r("SELECT `progress`,`task_spec_id` FROM `TaskProgress` WHERE `task_spec_id` IN (")
    val _inputSize: Int = _mapKeySet.size
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in _mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = SQLiteStatementUtil.getColumnIndex(_stmt, "task_spec_id")
      if (_itemKeyIndex == -1) {
        return
      }
      while (_stmt.e0()) {
        val _tmpKey: String = _stmt.T0(_itemKeyIndex)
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
