/*
 * Supplies the concrete SkuDatabase that Room opens. Its open delegate creates, drops and checks
 * the sku_info table and records an identity hash in room_master_table, while the remaining
 * overrides report no type converters, auto-migrations, shadow tables or views. The DAO is built
 * lazily on the first skuDao() call and then reused, so every caller gets the same SkuDao_Impl
 * bound to this database. On each open the invalidation tracker is set up on the connection, and
 * the schema check compares the live table against the expected column layout.
 */
package com.zalrolix.screens.mydeals.upsell.sku

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
@StabilityInferred(parameters = 0)
public class SkuDatabase_Impl : SkuDatabase() {
  /**
   * Kotlin's lazy is synchronized by default, so concurrent first calls still create only one
   * SkuDao_Impl.
   */
  private val _skuDao: Lazy<SkuDao> = lazy {
    SkuDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "4ffe4fae88d55d86bb7835965e3fff79", "cdb75c0e339b2d56aeb76965c8f54bcd") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // sku_key is both NOT NULL and the primary key, which is what lets the DAO's INSERT OR
        // REPLACE overwrite rows by key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sku_info` (`sku_key` TEXT NOT NULL, `sku_json` TEXT NOT NULL, PRIMARY KEY(`sku_key`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4ffe4fae88d55d86bb7835965e3fff79')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only sku_info is dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `sku_info`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        this@SkuDatabase_Impl.internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo (sku_key TEXT NOT NULL at primary-key position 1, sku_json
      // TEXT NOT NULL at 0, no foreign keys or indexes) and returns a failure naming both layouts
      // if the on-disk table differs.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsSkuInfo: MutableMap<String, TableInfo.Column> = LinkedHashMap<String, TableInfo.Column>()
        `_columnsSkuInfo`.put("sku_key", TableInfo.Column("sku_key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        `_columnsSkuInfo`.put("sku_json", TableInfo.Column("sku_json", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSkuInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesSkuInfo: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoSkuInfo: TableInfo = TableInfo("sku_info", `_columnsSkuInfo`, _foreignKeysSkuInfo,
            _indicesSkuInfo)
        val _existingSkuInfo: TableInfo = TableInfo.read(connection, "sku_info")
        if (!_infoSkuInfo.equals(_existingSkuInfo)) {
          return ValidationResult(false,
              "sku_info(com.zalrolix.screens.mydeals.upsell.sku.SkuEntity).\n" +
                  " Expected:\n" + _infoSkuInfo + "\n" +
                  " Found:\n" + _existingSkuInfo)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "sku_info")
  }

  public override fun clearAllTables() {
    // Clears only sku_info, the one table this database declares.
    super.performClear(false, "sku_info")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // SkuDao is listed with an empty converter list, so none of its queries need a type converter.
    _typeConvertersMap.put(SkuDao::class, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun skuDao(): SkuDao = _skuDao.value
}
