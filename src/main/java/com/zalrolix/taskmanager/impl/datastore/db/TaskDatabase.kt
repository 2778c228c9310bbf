/*
 * Room database over four entity tables, with five abstract DAO getters that Room implements; its
 * companion holds the retention window and builds the cleanup callback used on open.
 */
package com.zalrolix.taskmanager.impl.datastore.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.zalrolix.taskmanager.impl.model.RawTaskInfo
import com.zalrolix.taskmanager.impl.model.TaskIdInfo
import com.zalrolix.taskmanager.impl.model.TaskProgress
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.taskmanager.impl.model.TaskTag

import java.util.concurrent.TimeUnit

/**
 * Room checks this version against the stored schema on open, so column changes need a version
 * bump and a migration.
 */
@Database(
  entities = [
    TaskSpec::class,
    TaskIdInfo::class,
    TaskTag::class,
    TaskProgress::class,
  ],
  version = 1,
  exportSchema = false,
)
@TypeConverters(value = [TaskTypeConverters::class])
abstract class TaskDatabase : RoomDatabase() {
  public abstract fun getTaskSpecDao(): DbTaskSpecDao

  public abstract fun getTaskIdInfoDao(): DbTaskIdInfoDao

  public abstract fun getRawTaskInfoDao(): DbRawTaskInfoDao

  public abstract fun getTaskTagDao(): DbTaskTagDao

  public abstract fun getTaskProgressDao(): DbTaskProgressDao

  public companion object {
    /**
     * Seven days is 604,800,000 ms; CleanupCallback subtracts it from the current time to get its
     * cutoff.
     */
    internal val RETENTION_MILLIS: Long = TimeUnit.DAYS.toMillis(7)

    /** Clears long-finished tasks each time the database opens. */
    fun generateCleanupCallback(): RoomDatabase.Callback = CleanupCallback()
  }
}
