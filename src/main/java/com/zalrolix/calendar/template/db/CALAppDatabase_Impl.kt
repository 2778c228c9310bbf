/*
 * Implements CALAppDatabase for Room: it supplies the four DAOs, lists the four tables for
 * clearing and change tracking, and gives Room an open delegate that creates, drops and validates
 * the schema. Room calls createOpenDelegate when it opens the file; the delegate creates the
 * tables on a fresh file, drops FTS sync triggers before migrating, starts invalidation tracking
 * on open and checks each table against its entity definition. Table names here must match the
 * names MIGRATION_1_2 produces, or validation of a migrated file fails.
 */
package com.zalrolix.calendar.template.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.ForeignKey
import androidx.room.util.TableInfo.Index
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.zalrolix.calendar.template.db.dao.CALDesignerCalendarDao
import com.zalrolix.calendar.template.db.dao.CALDesignerCalendarDao_Impl
import com.zalrolix.calendar.template.db.dao.CALDesignerTemplateDao
import com.zalrolix.calendar.template.db.dao.CALDesignerTemplateDao_Impl
import com.zalrolix.calendar.template.db.dao.CALPrecuratedCalendarDao
import com.zalrolix.calendar.template.db.dao.CALPrecuratedCalendarDao_Impl
import com.zalrolix.calendar.template.db.dao.CALPrecuratedTemplateDao
import com.zalrolix.calendar.template.db.dao.CALPrecuratedTemplateDao_Impl
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "EAGER_INITIALIZATION_OPTIONAL_PARAMETER"])
class CALAppDatabase_Impl : CALAppDatabase() {
  /**
   * Each DAO is built on first request and then reused, bound to this database; Kotlin's lazy is
   * synchronized by default, so concurrent first calls still create one DAO.
   */
  private val designerTemplateDaoLazy: Lazy<CALDesignerTemplateDao> = lazy { CALDesignerTemplateDao_Impl(this) }

  private val designerCalendarDaoLazy: Lazy<CALDesignerCalendarDao> = lazy { CALDesignerCalendarDao_Impl(this) }

  private val precuratedCalendarDaoLazy: Lazy<CALPrecuratedCalendarDao> = lazy { CALPrecuratedCalendarDao_Impl(this) }

  private val precuratedTemplateDaoLazy: Lazy<CALPrecuratedTemplateDao> = lazy { CALPrecuratedTemplateDao_Impl(this) }

  public override fun designerTemplateDao(): CALDesignerTemplateDao = designerTemplateDaoLazy.value

  public override fun precuratedCalendarDao(): CALPrecuratedCalendarDao = precuratedCalendarDaoLazy.value

  public override fun precuratedTemplateDao(): CALPrecuratedTemplateDao = precuratedTemplateDaoLazy.value

  public override fun designerCalendarDao(): CALDesignerCalendarDao = designerCalendarDaoLazy.value

  /**
   * Deletes the rows of all four tables; the false flag agrees with the schema having no foreign
   * keys, as the empty foreign-key sets in onValidateSchema show.
   */
  public override fun clearAllTables() {
    super.performClear(false, "designer_calendar_template", "designer_calendar", "precurated_calendar", "precurated_calendar_template")
  }

  /**
   * Returns an empty list, so only migrations added through the builder, MIGRATION_1_2 here, are
   * available.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = ArrayList<Migration>()

  /**
   * Tracks writes to the four tables, with no shadow tables and no views, which is what the two
   * empty maps give.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(
      this,
      LinkedHashMap<String, String>(),
      LinkedHashMap<String, Set<String>>(),
      "designer_calendar_template", "designer_calendar", "precurated_calendar", "precurated_calendar_template"
  )

  protected override fun createOpenDelegate(): RoomOpenDelegateMarker {
    // The first argument is the schema version, matching version 2 in the @Database annotation;
    // the second string is the one written to room_master_table in createAllTables, and Room
    // compares the stored value with it when opening the file.
    val _openDelegate = object : RoomOpenDelegate(2, "32f8b24f7fbed4a33ebe56177102aefd", "a099150fd5714c13e6855f10452e0dbb") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Template tables key rows on id plus version, so one id can hold several versions, while
        // a repeated pair is a primary-key conflict; fileName and templateJson may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `designer_calendar_template` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `fileName` TEXT, `templateJson` TEXT, PRIMARY KEY(`id`, `version`))")
        // Calendar tables key on designId plus version; downloadCompleted is a non-null integer
        // column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `designer_calendar` (`designId` TEXT NOT NULL, `version` INTEGER NOT NULL, `downloadCompleted` INTEGER NOT NULL, PRIMARY KEY(`designId`, `version`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `precurated_calendar` (`designId` TEXT NOT NULL, `version` INTEGER NOT NULL, `downloadCompleted` INTEGER NOT NULL, PRIMARY KEY(`designId`, `version`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `precurated_calendar_template` (`id` TEXT NOT NULL, `version` INTEGER NOT NULL, `fileName` TEXT, `templateJson` TEXT, PRIMARY KEY(`id`, `version`))")
        // Creates Room's bookkeeping table and stores the schema hash in a fixed row, replacing
        // any earlier value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '32f8b24f7fbed4a33ebe56177102aefd')")
      }

      // Drops only the four entity tables; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `designer_calendar_template`")
        connection.execSQL("DROP TABLE IF EXISTS `designer_calendar`")
        connection.execSQL("DROP TABLE IF EXISTS `precurated_calendar`")
        connection.execSQL("DROP TABLE IF EXISTS `precurated_calendar_template`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts invalidation tracking on the opened connection so Room can report writes to the
      // tracked tables.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Removes full-text-search sync triggers before any migration runs.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Builds the expected shape of each table from the entity definition, reads the actual shape
      // from the file and compares them in a fixed order; the first mismatch returns a failure
      // naming the table and entity class with both shapes, and success is returned only when all
      // four match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsDesignerTemplate: MutableMap<String, Column> = LinkedHashMap<String, Column>()
        // Column arguments are name, SQL type, not-null flag, position in the primary key (0 when
        // not part of it), default value and origin; id is key column 1 and version key column 2,
        // matching PRIMARY KEY(id, version).
        _columnsDesignerTemplate.put("id", Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDesignerTemplate.put("version", Column("version", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDesignerTemplate.put("fileName", Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDesignerTemplate.put("templateJson", Column("templateJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean the table must have no foreign keys or indices for the comparison to
        // pass.
        val _foreignKeysDesignerTemplate: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesDesignerTemplate: MutableSet<Index> = mutableSetOf()
        val _infoDesignerTemplate: TableInfo = TableInfo("designer_calendar_template", _columnsDesignerTemplate, _foreignKeysDesignerTemplate, _indicesDesignerTemplate)
        // Reads the table's current columns, keys and indices from the open connection.
        val _existingDesignerTemplate: TableInfo = TableInfo.read(connection, "designer_calendar_template")
        if (!_infoDesignerTemplate.equals(_existingDesignerTemplate)) {
          // Message layout: table name with entity class, then the expected shape, then the shape
          // found in the file.
          return RoomOpenDelegate.ValidationResult(false, """
              |designer_calendar_template(com.zalrolix.calendar.template.db.entity.CALDesignerTemplateEntity).
              | Expected:
              |""".trimMargin() + _infoDesignerTemplate + """
              |
              | Found:
              |""".trimMargin() + _existingDesignerTemplate)
        }
        val _columnsDesignerCalendar: MutableMap<String, Column> = LinkedHashMap<String, Column>()
        // designId and version form the key in that order; downloadCompleted is required and not a
        // key column.
        _columnsDesignerCalendar.put("designId", Column("designId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDesignerCalendar.put("version", Column("version", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDesignerCalendar.put("downloadCompleted", Column("downloadCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDesignerCalendar: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesDesignerCalendar: MutableSet<Index> = mutableSetOf()
        val _infoDesignerCalendar: TableInfo = TableInfo("designer_calendar", _columnsDesignerCalendar, _foreignKeysDesignerCalendar, _indicesDesignerCalendar)
        val _existingDesignerCalendar: TableInfo = TableInfo.read(connection, "designer_calendar")
        if (!_infoDesignerCalendar.equals(_existingDesignerCalendar)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |designer_calendar(com.zalrolix.calendar.template.db.entity.CALDesignerCalendarEntity).
              | Expected:
              |""".trimMargin() + _infoDesignerCalendar + """
              |
              | Found:
              |""".trimMargin() + _existingDesignerCalendar)
        }
        // Same column layout as designer_calendar, checked against the precurated calendar entity.
        val _columnsPrecuratedCalendar: MutableMap<String, Column> = LinkedHashMap<String, Column>()
        _columnsPrecuratedCalendar.put("designId", Column("designId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrecuratedCalendar.put("version", Column("version", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrecuratedCalendar.put("downloadCompleted", Column("downloadCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPrecuratedCalendar: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesPrecuratedCalendar: MutableSet<Index> = mutableSetOf()
        val _infoPrecuratedCalendar: TableInfo = TableInfo("precurated_calendar", _columnsPrecuratedCalendar, _foreignKeysPrecuratedCalendar, _indicesPrecuratedCalendar)
        val _existingPrecuratedCalendar: TableInfo = TableInfo.read(connection, "precurated_calendar")
        if (!_infoPrecuratedCalendar.equals(_existingPrecuratedCalendar)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |precurated_calendar(com.zalrolix.calendar.template.db.entity.CALPrecuratedCalendarEntity).
              | Expected:
              |""".trimMargin() + _infoPrecuratedCalendar + """
              |
              | Found:
              |""".trimMargin() + _existingPrecuratedCalendar)
        }
        // Same layout as designer_calendar_template, checked against the precurated template
        // entity.
        val _columnsPrecuratedTemplate: MutableMap<String, Column> = LinkedHashMap<String, Column>()
        _columnsPrecuratedTemplate.put("id", Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrecuratedTemplate.put("version", Column("version", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrecuratedTemplate.put("fileName", Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrecuratedTemplate.put("templateJson", Column("templateJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPrecuratedTemplate: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesPrecuratedTemplate: MutableSet<Index> = mutableSetOf()
        val _infoPrecuratedTemplate: TableInfo = TableInfo("precurated_calendar_template", _columnsPrecuratedTemplate, _foreignKeysPrecuratedTemplate, _indicesPrecuratedTemplate)
        val _existingPrecuratedTemplate: TableInfo = TableInfo.read(connection, "precurated_calendar_template")
        if (!_infoPrecuratedTemplate.equals(_existingPrecuratedTemplate)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |precurated_calendar_template(com.zalrolix.calendar.template.db.entity.CALPrecuratedTemplateEntity).
              | Expected:
              |""".trimMargin() + _infoPrecuratedTemplate + """
              |
              | Found:
              |""".trimMargin() + _existingPrecuratedTemplate)
        }
        // Reached only when all four tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * No auto-migration specs are registered, which agrees with the empty list from createAutoMigrations.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Maps each DAO to the type converters it needs; every list is empty, so none has to be supplied
   * to the builder.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: LinkedHashMap<KClass<*>, List<KClass<*>>> = LinkedHashMap<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(CALDesignerTemplateDao::class, emptyList<KClass<*>>())
    _typeConvertersMap.put(CALDesignerCalendarDao::class, emptyList<KClass<*>>())
    _typeConvertersMap.put(CALPrecuratedCalendarDao::class, emptyList<KClass<*>>())
    _typeConvertersMap.put(CALPrecuratedTemplateDao::class, emptyList<KClass<*>>())
    return _typeConvertersMap
  }
}
