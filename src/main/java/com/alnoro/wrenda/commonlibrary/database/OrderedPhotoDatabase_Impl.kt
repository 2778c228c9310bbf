/*
 * Concrete RoomDatabase for OrderedPhotoDatabase. It supplies the open delegate that creates,
 * drops and validates ordered_photos, the invalidation tracker that watches that table, and one
 * lazily built DAO. When Room opens the file, a new file gets createAllTables; an older version
 * runs the registered migrations and then onValidateSchema compares the live table with the
 * expected columns. No type converters or auto-migrations are declared.
 */
package com.alnoro.wrenda.commonlibrary.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class OrderedPhotoDatabase_Impl : OrderedPhotoDatabase() {
  /**
   * lazy makes every orderedPhotoDao call return the same DAO, built on first use.
   */
  private val daoLazy: Lazy<OrderedPhotoDao> = lazy {
    OrderedPhotoDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegateMarker {
    // The 2 must match the @Database version. The two strings are identity hashes that Room checks
    // against the value kept in room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "79aabab2be4142f111ecfb4df8fbddc0", "e4e5b9faea13d393024eafee55e8392e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Same columns and primary key as the table that MIGRATION_1_2 builds.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ordered_photos` (`photo_uri` TEXT NOT NULL, `photo_create_time` INTEGER, `ordered_at` INTEGER, PRIMARY KEY(`photo_uri`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 holds the schema hash that later opens check.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '79aabab2be4142f111ecfb4df8fbddc0')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the data table is dropped; room_master_table stays.
        connection.execSQL("DROP TABLE IF EXISTS `ordered_photos`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on every open so observers of ordered_photos are notified of
        // writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
        // Runs after any migration and removes FTS sync triggers.
        dropFtsSyncTriggers(connection)
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsOrderedPhotos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, type, notNull, primary-key position, default and origin.
        // photo_uri is NOT NULL and the first key column; both time columns are nullable and not
        // part of the key.
        _columnsOrderedPhotos.put("photo_uri", TableInfo.Column("photo_uri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderedPhotos.put("photo_create_time", TableInfo.Column("photo_create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderedPhotos.put("ordered_at", TableInfo.Column("ordered_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrderedPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrderedPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrderedPhotos: TableInfo = TableInfo("ordered_photos", _columnsOrderedPhotos, _foreignKeysOrderedPhotos, _indicesOrderedPhotos)
        // read takes the live table's columns, foreign keys and indices from the open connection.
        val _existingOrderedPhotos: TableInfo = read(connection, "ordered_photos")
        // Any difference, such as a migration that gives a column another type, returns false with
        // both descriptions, and the database does not open.
        if (!_infoOrderedPhotos.equals(_existingOrderedPhotos)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ordered_photos(com.alnoro.wrenda.commonlibrary.data.OrderedPhotoEntity).
              | Expected:
              |""".trimMargin() + _infoOrderedPhotos + """
              |
              | Found:
              |""".trimMargin() + _existingOrderedPhotos)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only ordered_photos is tracked; there are no shadow tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ordered_photos")
  }

  public override fun clearAllTables() {
    // false means no foreign keys need handling; only the rows of ordered_photos are deleted.
    super.performClear(false, "ordered_photos")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The DAO needs no converters, so this maps it to an empty list.
    _typeConvertersMap.put(OrderedPhotoDao::class, OrderedPhotoDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    // Empty: no auto-migration specs are declared.
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // Empty: upgrades rely only on the manual migrations added in the builder.
    return _autoMigrations
  }

  public override fun orderedPhotoDao(): OrderedPhotoDao = daoLazy.value
}
