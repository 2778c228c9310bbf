/*
 * Supplies Room with the concrete BinDatabase: how to create, drop and verify the single usBin
 * table at schema version 11, which tables the invalidation tracker watches, and the DAO. Room
 * calls createOpenDelegate when opening the database; the delegate's identity hashes are matched
 * against room_master_table, and onValidateSchema checks the real usBin columns before use. No
 * migrations, auto-migrations or type converters are declared.
 */
package com.zalrolix.pay.braintreepayments.card.bin

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

class BinDatabase_Impl : BinDatabase() {
  /**
   * The DAO is built on the first binDao() call and shared afterwards.
   */
  private val binDaoLazy: Lazy<BinDao> = lazy {
    BinDao_Impl(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegateMarker {
    val _openDelegate = object : RoomOpenDelegate(11, "775ec8bf27157a8d53c742fabd7a5738", "868ca0ec65b6ffc064b291de5208b1e9") {
      override fun createAllTables(connection: SQLiteConnection) {
        // Each bin is a unique non-null text key, so a lookup by bin uses the primary-key index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `usBin` (`bin` TEXT NOT NULL, PRIMARY KEY(`bin`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Records the schema's identity hash so a later open can tell whether the file matches
        // this schema.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '775ec8bf27157a8d53c742fabd7a5738')")
      }

      override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `usBin`")
      }

      override fun onCreate(connection: SQLiteConnection) {
      }

      override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking once the connection is open.
        internalInitInvalidationTracker(connection)
      }

      override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      override fun onPostMigrate(connection: SQLiteConnection) {
      }

      override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsUsBin: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Expects bin as a non-null TEXT column at primary-key position 1, with no default value.
        _columnsUsBin.put("bin", TableInfo.Column("bin", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUsBin: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsBin: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsBin: TableInfo = TableInfo("usBin", _columnsUsBin, _foreignKeysUsBin, _indicesUsBin)
        val _existingUsBin: TableInfo = TableInfo.read(connection, "usBin")
        // Any difference in columns, foreign keys or indices fails validation, with both schemas
        // in the message.
        if (!_infoUsBin.equals(_existingUsBin)) {
          return ValidationResult(false, """
              |usBin(com.zalrolix.pay.braintreepayments.card.bin.BinEntry).
              | Expected:
              |""".trimMargin() + _infoUsBin + """
              |
              | Found:
              |""".trimMargin() + _existingUsBin)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap = mutableMapOf<String, String>()
    val _viewTables = mutableMapOf<String, Set<String>>()
    // Only usBin is tracked; there are no shadow or view tables.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "usBin")
  }

  override fun clearAllTables() {
    // Empties usBin; the table name must match the one created above.
    super.performClear(false, "usBin")
  }

  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val solution = mapOf<KClass<*>, List<KClass<*>>>(
      BinDao::class to emptyList(),
    )
    return solution
  }

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return autoMigrationSpecsSet
  }

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val autoMigrations: MutableList<Migration> = mutableListOf()
    return autoMigrations
  }

  override fun binDao(): BinDao = binDaoLazy.value
}
