/*
 * Writes and reads the mapping from task spec id to task id through prepared statements on the
 * Room database. Inserts run as blocking writes in a transaction, and lookups run read-only
 * without one.
 */
package com.zalrolix.taskmanager.impl.datastore.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.zalrolix.taskmanager.impl.model.TaskIdInfo

@Suppress("ConstPropertyName", "RedundantSuppression")
class DbTaskIdInfoDao_Impl(
  __db: RoomDatabase,
) : DbTaskIdInfoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTaskIdInfo: EntityInsertAdapter<TaskIdInfo>

  init {
    this.__db = __db
    this.__insertAdapterOfTaskIdInfo = object : EntityInsertAdapter<TaskIdInfo>() {
      protected override fun bind(statement: SQLiteStatement, entity: TaskIdInfo) {
        statement.bindText(1, entity.taskId)
        statement.bindText(2, entity.taskSpecId)
      }

      // With OR IGNORE, a row that conflicts with a table constraint is dropped silently and the
      // existing row stays as it was.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `TaskIdInfo` (`task_id`,`task_spec_id`) VALUES (?,?)"
    }
  }

  public override fun insert(taskIdInfo: TaskIdInfo): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfTaskIdInfo.insert(_connection, taskIdInfo)
  }

  /**
   * Returns the task_id of the first matching row only, or null when no row has this spec id. The
   * statement is closed even if reading throws.
   */
  public override fun findTaskId(taskSpecId: String): String? {
    val _sql: String = "SELECT task_id FROM TaskIdInfo WHERE task_spec_id = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskSpecId)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String
          _tmp = _stmt.getText(0)
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object
}
