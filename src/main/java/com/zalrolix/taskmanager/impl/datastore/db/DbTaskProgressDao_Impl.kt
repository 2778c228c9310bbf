/*
 * Stores, replaces and deletes serialized progress blobs keyed by task spec id. Every method runs
 * as a blocking write inside a transaction on the Room database.
 */
package com.zalrolix.taskmanager.impl.datastore.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.impl.model.TaskProgress

@Suppress("ConstPropertyName", "RedundantSuppression")
class DbTaskProgressDao_Impl(
  __db: RoomDatabase,
) : DbTaskProgressDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTaskProgress: EntityInsertAdapter<TaskProgress>

  init {
    this.__db = __db
    this.__insertAdapterOfTaskProgress = object : EntityInsertAdapter<TaskProgress>() {
      protected override fun bind(statement: SQLiteStatement, entity: TaskProgress) {
        statement.bindText(1, entity.taskSpecId)
        // Progress is serialized with Data.toBytes, the counterpart of the Data.fromBytes decoding
        // used when progress rows are loaded.
        statement.bindBlob(2, Data.toBytes(entity.progress))
      }

      // With OR REPLACE, a constraint conflict deletes the old row before this one is written,
      // which lets an insert overwrite earlier progress.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `TaskProgress` (`task_spec_id`,`progress`) VALUES (?,?)"
    }
  }

  public override fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM TaskProgress"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun insert(progress: TaskProgress): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfTaskProgress.insert(_connection, progress)
  }

  /**
   * Deleting a spec id that has no row changes nothing and does not throw.
   */
  public override fun delete(taskSpecId: String): Unit {
    val _sql: String = "DELETE FROM TaskProgress WHERE task_spec_id = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskSpecId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object
}
