package com.zalrolix.taskmanager.impl.datastore.db

import app.db.room.RoomDaoAction
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.zalrolix.taskmanager.impl.model.TaskTag
import com.zalrolix.ucd.database.UcdDatabaseOperation

import javax.annotation.processing.Generated

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
class DbTaskTagDao_Impl(
  __db: RoomDatabase,
) : DbTaskTagDao {
  @JvmField
  val __db: RoomDatabase

  @JvmField
  val __insertAdapterOfTaskTag: EntityInsertAdapter<TaskTag>
  init {
    this.__db = __db
    this.__insertAdapterOfTaskTag = object : EntityInsertAdapter<TaskTag>() {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `TaskTag` (`tag`,`task_spec_id`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TaskTag) {
        statement.bindText(1, entity.tag)
        statement.bindText(2, entity.taskSpecId)
      }
    }
  }

  public override fun insert(taskTag: TaskTag) {
    performBlocking(this.__db, false, true, RoomDaoAction(12, this, taskTag))
  }

  public override fun getTags(id: String): List<String> = performBlocking(this.__db, true, false, UcdDatabaseOperation(id, 28)) as List<String>

  public companion object
}
