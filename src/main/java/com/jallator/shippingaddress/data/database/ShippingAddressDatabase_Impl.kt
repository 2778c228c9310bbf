/*
 * Provides the Room database implementation for one table, `shippingaddress`, and exposes its
 * single DAO. Room calls the open delegate when a connection opens: it creates or drops the table,
 * checks the on-disk schema against the expected column list, and starts invalidation tracking.
 * The invalidation tracker, the clear routine and the schema validation all name the same table.
 * No type converters, auto-migrations or migration specs are registered.
 */
package com.jallator.shippingaddress.data.database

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
import kotlin.Lazy
import kotlin.reflect.KClass

public class ShippingAddressDatabase_Impl : ShippingAddressDatabase() {
  @JvmField
  public val shippingAddressDaoLazy: Lazy<ShippingAddressDao> = lazy { ShippingAddressDao_Impl(this) }

  public override fun createOpenDelegate(): RoomOpenDelegateMarker {
    // 3 is the schema version. The first hash must equal the one written into room_master_table by
    // createAllTables, because a stored hash that differs makes the database fail to open. Any
    // change to the table needs both places updated together.
    val delegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "f82fa5b8ec24c1b5459ea8924be93546", "1ed470b3cbb50a62038a6ed936a27ced") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // This column list, with its types, NOT NULL flags and primary key, must stay in step with
        // the TableInfo built in onValidateSchema. Otherwise a freshly created database would fail
        // its own validation.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `shippingaddress` (`id` TEXT NOT NULL, `email` TEXT, `phone` TEXT, `firstName` TEXT, `lastName` TEXT, `displayName` TEXT, `streetNumber` TEXT, `zipCode` TEXT, `city` TEXT, `state` TEXT, `county` TEXT, `country` TEXT, `address1` TEXT, `address2` TEXT, `address3` TEXT, `inmate` TEXT, `via` TEXT, `hidden` TEXT, `numeroCivico` TEXT, `referredOtherText` TEXT, `companyName` TEXT, `isPrisonAddress` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `lastUsed` INTEGER NOT NULL, `referredFromId` INTEGER NOT NULL, `finish_correctional_facility` INTEGER NOT NULL, `skipAddressValidation` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 is the fixed key for the identity hash, and INSERT OR REPLACE keeps it to a
        // single row even if this step runs again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f82fa5b8ec24c1b5459ea8924be93546')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the data table is dropped here, so room_master_table and its stored hash survive.
        connection.execSQL("DROP TABLE IF EXISTS `shippingaddress`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Opening a connection registers the change tracking that lets observers of
        // `shippingaddress` be notified of writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Any FTS sync triggers are removed before migration steps run, so they cannot act on
        // tables that are being altered.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsShippingAddress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are the column name, its type, whether it is NOT NULL, its position in the
        // primary key and its default value. `id` is key position 1, while every other column has
        // 0 and so is not part of the key.
        _columnsShippingAddress.put("id", Column("id", "TEXT", true, 1, null, 1))
        _columnsShippingAddress.put("email", Column("email", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("phone", Column("phone", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("firstName", Column("firstName", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("lastName", Column("lastName", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("displayName", Column("displayName", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("streetNumber", Column("streetNumber", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("zipCode", Column("zipCode", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("city", Column("city", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("state", Column("state", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("county", Column("county", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("country", Column("country", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("address1", Column("address1", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("address2", Column("address2", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("address3", Column("address3", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("inmate", Column("inmate", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("via", Column("via", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("hidden", Column("hidden", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("numeroCivico", Column("numeroCivico", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("referredOtherText", Column("referredOtherText", "TEXT", false, 0, null, 1))
        _columnsShippingAddress.put("companyName", Column("companyName", "TEXT", false, 0, null, 1))
        // These four INTEGER columns, together with `id`, are the only NOT NULL columns, matching
        // the CREATE statement.
        _columnsShippingAddress.put("isPrisonAddress", Column("isPrisonAddress", "INTEGER", true, 0, null, 1))
        _columnsShippingAddress.put("isDefault", Column("isDefault", "INTEGER", true, 0, null, 1))
        _columnsShippingAddress.put("lastUsed", Column("lastUsed", "INTEGER", true, 0, null, 1))
        _columnsShippingAddress.put("referredFromId", Column("referredFromId", "INTEGER", true, 0, null, 1))
        _columnsShippingAddress.put("finish_correctional_facility", Column("finish_correctional_facility", "INTEGER", true, 0, null, 1))
        _columnsShippingAddress.put("skipAddressValidation", Column("skipAddressValidation", "TEXT", false, 0, null, 1))
        // The expected foreign-key and index sets are empty, so any index or foreign key found on
        // disk causes a mismatch.
        val _foreignKeysShippingAddress: MutableSet<ForeignKey> = mutableSetOf()
        val _indicesShippingAddress: MutableSet<Index> = mutableSetOf()
        val _infoShippingAddress: TableInfo = TableInfo("shippingaddress", _columnsShippingAddress, _foreignKeysShippingAddress, _indicesShippingAddress)
        val _existingShippingAddress: TableInfo = TableInfo.read(connection, "shippingaddress")
        // The comparison covers the whole TableInfo, so one differing column attribute is enough
        // to fail validation. The result's message prints both descriptions for diagnosis.
        if (!_infoShippingAddress.equals(_existingShippingAddress)) {
          return RoomOpenDelegate.ValidationResult(false, "shippingaddress(com.jallator.shippingaddress.entity.ShippingAddress).\n" +
                  " Expected:\n" + _infoShippingAddress + "\n" +
                  " Found:\n" + _existingShippingAddress)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return delegate
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // The tracker is given no shadow tables and no views, so it watches only the single table name
    // passed to it.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "shippingaddress")
  }

  public override fun clearAllTables() {
    // The false flag matches the empty foreign-key set, so no foreign-key handling is requested
    // while clearing the table.
    super.performClear(false, "shippingaddress")
  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The DAO is listed with an empty list, which means it needs no type converter classes.
    _typeConvertersMap.put(ShippingAddressDao::class, emptyList())
    return _typeConvertersMap
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // The list is always empty: no auto-migrations are provided, so any version upgrade depends on
    // migrations supplied elsewhere.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The call delegates to the lazy field and forces it to initialise on first use.
   */
  public override fun shippingAddressDao(): ShippingAddressDao = shippingAddressDaoLazy.value

  public companion object {
    /**
     * This constant is 0 and is a separate value from the schema version 3 passed to the open
     * delegate.
     */
    @JvmField
    public val version: Int = 0
  }
}
