/*
 * Defines the SQLite schema behind the task store and hands out its data access objects through
 * Room. When Room opens the database it uses the delegate from createOpenDelegate: createAllTables
 * builds a fresh file, onOpen turns on foreign keys and starts the invalidation tracker, and
 * onValidateSchema compares the live tables with the expected layout. TaskSpec is the parent
 * table, and TaskTag, TaskIdInfo and TaskProgress each point at it through task_spec_id with
 * cascading updates and deletes. The same four table names appear in creation, dropping,
 * validation, invalidation tracking and clearing, so they must change together.
 */
package com.zalrolix.taskmanager.impl.datastore.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("ClassName", "RedundantUnitReturnType", "LocalVariableName")
public class TaskDatabase_Impl : TaskDatabase() {
  /**
   * Each DAO is built on first access around this database and then reused; Kotlin's default lazy
   * is synchronized, so two threads asking at once still share one instance.
   */
  private val taskSpecDaoLazy: Lazy<DbTaskSpecDao> = lazy { DbTaskSpecDao_Impl(this) }
  private val taskTagDaoLazy: Lazy<DbTaskTagDao> = lazy { DbTaskTagDao_Impl(this) }
  private val taskIdInfoDaoLazy: Lazy<DbTaskIdInfoDao> = lazy { DbTaskIdInfoDao_Impl(this) }
  private val taskProgressDaoLazy: Lazy<DbTaskProgressDao> = lazy { DbTaskProgressDao_Impl(this) }
  private val rawTaskInfoDaoLazy: Lazy<DbRawTaskInfoDao> = lazy { DbRawTaskInfoDao_Impl(this) }
  protected override fun createOpenDelegate(): RoomOpenDelegateMarker {
    // Schema version 1 plus two identity strings; the first is also written into room_master_table
    // by createAllTables, and Room compares them on open to detect a schema that no longer
    // matches.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "7454e3abcc4b4f978237f9102baf7e79", "3e79b5e9d43566a0e503dfb209b4022b") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every column except category is NOT NULL, and the timestamps are plain INTEGER columns;
        // onValidateSchema mirrors each of these flags, so a change here must be repeated there.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TaskSpec` (`id` TEXT NOT NULL, `tasker_class_name` TEXT NOT NULL, `state` INTEGER NOT NULL, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `run_attempt_count` INTEGER NOT NULL, `max_attempt_count` INTEGER NOT NULL, `is_retry` INTEGER NOT NULL, `is_manual_retry` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `category` TEXT, `create_at` INTEGER NOT NULL, `scheduled_at` INTEGER NOT NULL, `start_at` INTEGER NOT NULL, `finished_at` INTEGER NOT NULL, `update_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TaskTag` (`tag` TEXT NOT NULL, `task_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `task_spec_id`), FOREIGN KEY(`task_spec_id`) REFERENCES `TaskSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // The primary key leads with tag, so lookups and cascades by task_spec_id alone cannot use
        // it; this index covers that column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_TaskTag_task_spec_id` ON `TaskTag` (`task_spec_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TaskIdInfo` (`task_id` TEXT NOT NULL, `task_spec_id` TEXT NOT NULL, PRIMARY KEY(`task_id`, `task_spec_id`), FOREIGN KEY(`task_spec_id`) REFERENCES `TaskSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_TaskIdInfo_task_spec_id` ON `TaskIdInfo` (`task_spec_id`)")
        // With task_spec_id as the whole primary key, a spec has at most one progress row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TaskProgress` (`task_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`task_spec_id`), FOREIGN KEY(`task_spec_id`) REFERENCES `TaskSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed key keeps exactly one identity row, so running this again
        // overwrites it instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7454e3abcc4b4f978237f9102baf7e79')")
      }

      // Drops only the four task tables; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `TaskSpec`")
        connection.execSQL("DROP TABLE IF EXISTS `TaskTag`")
        connection.execSQL("DROP TABLE IF EXISTS `TaskIdInfo`")
        connection.execSQL("DROP TABLE IF EXISTS `TaskProgress`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite leaves foreign key enforcement off on each new connection, so without this the
        // cascades declared above would not run.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Starts change tracking on this connection so observers of the tables listed in
        // createInvalidationTracker are notified of writes.
        this@TaskDatabase_Impl.internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in the order TaskSpec, TaskTag, TaskIdInfo, TaskProgress and returns at
      // the first mismatch, with a message holding the expected and found layouts; only when all
      // four match does it return a valid result.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsTaskSpec: MutableMap<String, TableInfo.Column> = mutableMapOf<String,
            TableInfo.Column>()
        // A primary key position of 1 marks id as the first and only key column; non-key columns
        // use 0.
        _columnsTaskSpec.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsTaskSpec.put("tasker_class_name", TableInfo.Column("tasker_class_name", "TEXT", true,
            0, null, 1))
        _columnsTaskSpec.put("state", TableInfo.Column("state", "INTEGER", true, 0, null, 1))
        _columnsTaskSpec.put("input", TableInfo.Column("input", "BLOB", true, 0, null, 1))
        _columnsTaskSpec.put("output", TableInfo.Column("output", "BLOB", true, 0, null, 1))
        _columnsTaskSpec.put("run_attempt_count", TableInfo.Column("run_attempt_count",
            "INTEGER", true, 0, null, 1))
        _columnsTaskSpec.put("max_attempt_count", TableInfo.Column("max_attempt_count",
            "INTEGER", true, 0, null, 1))
        _columnsTaskSpec.put("is_retry", TableInfo.Column("is_retry", "INTEGER", true, 0, null, 1))
        _columnsTaskSpec.put("is_manual_retry", TableInfo.Column("is_manual_retry", "INTEGER", true,
            0, null, 1))
        _columnsTaskSpec.put("priority", TableInfo.Column("priority", "INTEGER", true, 0, null, 1))
        // notNull is false here because the CREATE statement declares category without NOT NULL.
        _columnsTaskSpec.put("category", TableInfo.Column("category", "TEXT", false, 0, null, 1))
        _columnsTaskSpec.put("create_at", TableInfo.Column("create_at", "INTEGER", true, 0, null, 1))
        _columnsTaskSpec.put("scheduled_at", TableInfo.Column("scheduled_at", "INTEGER", true, 0,
            null, 1))
        _columnsTaskSpec.put("start_at", TableInfo.Column("start_at", "INTEGER", true, 0, null, 1))
        _columnsTaskSpec.put("finished_at", TableInfo.Column("finished_at", "INTEGER", true, 0,
            null, 1))
        _columnsTaskSpec.put("update_at", TableInfo.Column("update_at", "INTEGER", true, 0, null, 1))
        val _foreignKeysTaskSpec: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        // TaskSpec declares no foreign keys or indices, so these sets stay empty; adding an index
        // to the CREATE statement without adding it here makes validation fail.
        val _indicesTaskSpec: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoTaskSpec: TableInfo = TableInfo("TaskSpec", _columnsTaskSpec, _foreignKeysTaskSpec,
            _indicesTaskSpec)
        // Reads the columns, foreign keys and indices as they actually exist on this connection,
        // for comparison by equals.
        val _existingTaskSpec: TableInfo = TableInfo.read(connection, "TaskSpec")
        if (!_infoTaskSpec.equals(_existingTaskSpec)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |TaskSpec(com.zalrolix.taskmanager.impl.model.TaskSpec).
              | Expected:
              |""".trimMargin() + _infoTaskSpec + """

              | Found:
              |""".trimMargin() + _existingTaskSpec)
        }
        val _columnsTaskTag: MutableMap<String, TableInfo.Column> = mutableMapOf<String,
            TableInfo.Column>()
        _columnsTaskTag.put("tag", TableInfo.Column("tag", "TEXT", true, 1, null, 1))
        // Key positions 1 and 2 match PRIMARY KEY(tag, task_spec_id): tag is first, task_spec_id
        // second.
        _columnsTaskTag.put("task_spec_id", TableInfo.Column("task_spec_id", "TEXT", true, 2,
            null, 1))
        val _foreignKeysTaskTag: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        // Arguments are the parent table, the delete and update actions, then the child and parent
        // columns, matching the REFERENCES clause in createAllTables.
        _foreignKeysTaskTag.add(TableInfo.ForeignKey("TaskSpec", "CASCADE", "CASCADE",
            listOf("task_spec_id"), listOf("id")))
        val _indicesTaskTag: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        _indicesTaskTag.add(TableInfo.Index("index_TaskTag_task_spec_id", false,
            listOf("task_spec_id"), listOf("ASC")))
        val _infoTaskTag: TableInfo = TableInfo("TaskTag", _columnsTaskTag, _foreignKeysTaskTag,
            _indicesTaskTag)
        val _existingTaskTag: TableInfo = TableInfo.read(connection, "TaskTag")
        if (!_infoTaskTag.equals(_existingTaskTag)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |TaskTag(com.zalrolix.taskmanager.impl.model.TaskTag).
              | Expected:
              |""".trimMargin() + _infoTaskTag + """

              | Found:
              |""".trimMargin() + _existingTaskTag)
        }
        val _columnsTaskIdInfo: MutableMap<String, TableInfo.Column> = mutableMapOf<String,
            TableInfo.Column>()
        _columnsTaskIdInfo.put("task_id", TableInfo.Column("task_id", "TEXT", true, 1, null, 1))
        _columnsTaskIdInfo.put("task_spec_id", TableInfo.Column("task_spec_id", "TEXT", true, 2,
            null, 1))
        val _foreignKeysTaskIdInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        _foreignKeysTaskIdInfo.add(TableInfo.ForeignKey("TaskSpec", "CASCADE", "CASCADE",
            listOf("task_spec_id"), listOf("id")))
        val _indicesTaskIdInfo: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        _indicesTaskIdInfo.add(TableInfo.Index("index_TaskIdInfo_task_spec_id", false,
            listOf("task_spec_id"), listOf("ASC")))
        val _infoTaskIdInfo: TableInfo = TableInfo("TaskIdInfo", _columnsTaskIdInfo,
            _foreignKeysTaskIdInfo, _indicesTaskIdInfo)
        val _existingTaskIdInfo: TableInfo = TableInfo.read(connection, "TaskIdInfo")
        if (!_infoTaskIdInfo.equals(_existingTaskIdInfo)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |TaskIdInfo(com.zalrolix.taskmanager.impl.model.TaskIdInfo).
              | Expected:
              |""".trimMargin() + _infoTaskIdInfo + """

              | Found:
              |""".trimMargin() + _existingTaskIdInfo)
        }
        val _columnsTaskProgress: MutableMap<String, TableInfo.Column> = mutableMapOf<String,
            TableInfo.Column>()
        // task_spec_id alone is the key here, so its position is 1 and progress gets 0.
        _columnsTaskProgress.put("task_spec_id", TableInfo.Column("task_spec_id", "TEXT", true, 1,
            null, 1))
        _columnsTaskProgress.put("progress", TableInfo.Column("progress", "BLOB", true, 0, null, 1))
        val _foreignKeysTaskProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        _foreignKeysTaskProgress.add(TableInfo.ForeignKey("TaskSpec", "CASCADE", "CASCADE",
            listOf("task_spec_id"), listOf("id")))
        // TaskProgress has no extra index; its primary key already covers task_spec_id.
        val _indicesTaskProgress: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoTaskProgress: TableInfo = TableInfo("TaskProgress", _columnsTaskProgress,
            _foreignKeysTaskProgress, _indicesTaskProgress)
        val _existingTaskProgress: TableInfo = TableInfo.read(connection, "TaskProgress")
        if (!_infoTaskProgress.equals(_existingTaskProgress)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |TaskProgress(com.zalrolix.taskmanager.impl.model.TaskProgress).
              | Expected:
              |""".trimMargin() + _infoTaskProgress + """

              | Found:
              |""".trimMargin() + _existingTaskProgress)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * No shadow tables or views are mapped; writes to any of the four named tables are what
   * observers can react to.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "TaskSpec", "TaskTag", "TaskIdInfo",
        "TaskProgress")
  }

  public override fun clearAllTables() {
    // Deletes the rows of all four tables through the base class, leaving the schema in place.
    super.performClear(false, "TaskSpec", "TaskTag", "TaskIdInfo", "TaskProgress")
  }

  /**
   * Each of the five DAO interfaces maps to an empty list, so none of them asks for type converter
   * classes.
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> =
        mutableMapOf<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(DbTaskSpecDao::class, emptyList())
    _typeConvertersMap.put(DbTaskTagDao::class, emptyList())
    _typeConvertersMap.put(DbTaskIdInfoDao::class, emptyList())
    _typeConvertersMap.put(DbTaskProgressDao::class, emptyList())
    _typeConvertersMap.put(DbRawTaskInfoDao::class, emptyList())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration spec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> =
        mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list regardless of the specs passed in, so this class contributes no
   * automatic migrations.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each DAO getter returns the single cached instance from its lazy field.
   */
  public override fun getTaskSpecDao(): DbTaskSpecDao = taskSpecDaoLazy.value

  public override fun getTaskTagDao(): DbTaskTagDao = taskTagDaoLazy.value

  public override fun getTaskIdInfoDao(): DbTaskIdInfoDao = taskIdInfoDaoLazy.value

  public override fun getTaskProgressDao(): DbTaskProgressDao = taskProgressDaoLazy.value

  public override fun getRawTaskInfoDao(): DbRawTaskInfoDao = rawTaskInfoDaoLazy.value

  public companion object {
    public const val version: Int = 0
  }
}
