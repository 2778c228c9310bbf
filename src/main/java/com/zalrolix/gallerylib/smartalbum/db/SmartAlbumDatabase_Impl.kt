/*
 * Builds, checks and opens the Room schema for SmartAlbumDatabase. The open delegate creates three
 * cache tables plus room_master_table, and on every open compares each table's real shape with the
 * expected TableInfo. It also starts the invalidation tracker from onOpen. The same three table
 * names are repeated in createAllTables, dropAllTables, onValidateSchema, clearAllTables and
 * createInvalidationTracker, so adding or renaming a table means editing every one of those lists.
 * The single LocationCacheDao is created lazily and shared for the life of the database instance.
 */
package com.zalrolix.gallerylib.smartalbum.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "KotlinRedundantDiagnosticSuppress")
public class SmartAlbumDatabase_Impl : SmartAlbumDatabase() {
  /**
   * Kotlin's default lazy mode is synchronized, so concurrent first calls to locationCacheDao
   * still create only one LocationCacheDao_Impl for this database.
   */
  private val _locationCacheDao: Lazy<LocationCacheDao> = lazy {
    LocationCacheDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 2. The first string is the same value that createAllTables writes into
    // room_master_table, so the two must always change together.
    val _delegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "25b722000a12ec1b2c873da08a5863dc", "4cbbba86d8f0b718b73c25df52e34fcd") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // IF NOT EXISTS lets this statement run on a file that already has the table. Only key is
        // NOT NULL, and each of the four place-name columns may be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `location_cache` (`key` TEXT NOT NULL, `city` TEXT, `county` TEXT, `state` TEXT, `country` TEXT, PRIMARY KEY(`key`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `poi_cache` (`key` TEXT NOT NULL, `poiName` TEXT NOT NULL, PRIMARY KEY(`key`))")
        // The composite key means the same uri stored with dateModified 100 and with dateModified
        // 200 gives two separate rows, not one overwritten row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `photo_location_cache` (`uri` TEXT NOT NULL, `dateModified` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, PRIMARY KEY(`uri`, `dateModified`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one master row, even if this runs again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '25b722000a12ec1b2c873da08a5863dc')")
      }

      // Only the three entity tables are dropped here; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `location_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `poi_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `photo_location_cache`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open, so observers get change notifications for the tables that
        // createInvalidationTracker registers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
        // Runs after migrations finish. This schema declares no FTS tables, which matches the
        // empty shadow-table map in createInvalidationTracker.
        dropFtsSyncTriggers(connection)
      }

      // Checks the tables in order and returns at the first mismatch, so the failure message names
      // only the first table that differs. Each expected column here must mirror the matching
      // CREATE statement in createAllTables: name, type, nullability and key position.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsLocationCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // primaryKeyPosition 1 marks the first primary key column; 0 on the other columns means
        // they are not part of the key.
        _columnsLocationCache.put("key", TableInfo.Column(name = "key", type = "TEXT", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsLocationCache.put("city", TableInfo.Column(name = "city", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsLocationCache.put("county", TableInfo.Column(name = "county", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsLocationCache.put("state", TableInfo.Column(name = "state", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsLocationCache.put("country", TableInfo.Column(name = "country", type = "TEXT", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocationCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocationCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLocationCache: TableInfo = TableInfo("location_cache", _columnsLocationCache, _foreignKeysLocationCache, _indicesLocationCache)
        // Reads the table's actual columns, foreign keys and indices from the open connection, so
        // equals compares all three against the empty expected sets.
        val _existingLocationCache: TableInfo = read(connection, "location_cache")
        // The failure message prints the expected and the found TableInfo one after the other,
        // which lets the differing column be spotted.
        if (!_infoLocationCache.equals(_existingLocationCache)) {
          return RoomOpenDelegate.ValidationResult(
            isValid = false,
            expectedFoundMsg = "location_cache(com.zalrolix.gallerylib.smartalbum.db.LocationCacheEntity).\n Expected:\n" +
              _infoLocationCache + "\n Found:\n" + _existingLocationCache,
          )
        }
        val _columnsPoiCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPoiCache.put("key", TableInfo.Column(name = "key", type = "TEXT", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsPoiCache.put("poiName", TableInfo.Column(name = "poiName", type = "TEXT", notNull = true, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPoiCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPoiCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPoiCache: TableInfo = TableInfo("poi_cache", _columnsPoiCache, _foreignKeysPoiCache, _indicesPoiCache)
        val _existingPoiCache: TableInfo = read(connection, "poi_cache")
        if (!_infoPoiCache.equals(_existingPoiCache)) {
          return RoomOpenDelegate.ValidationResult(
            isValid = false,
            expectedFoundMsg = "poi_cache(com.zalrolix.gallerylib.smartalbum.db.PoiCacheEntity).\n Expected:\n" +
              _infoPoiCache + "\n Found:\n" + _existingPoiCache,
          )
        }
        val _columnsPhotoLocationCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPhotoLocationCache.put("uri", TableInfo.Column(name = "uri", type = "TEXT", notNull = true, primaryKeyPosition = 1, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        // Position 2 follows the PRIMARY KEY(uri, dateModified) order. Reordering the key in the
        // CREATE statement without changing this would fail validation.
        _columnsPhotoLocationCache.put("dateModified", TableInfo.Column(name = "dateModified", type = "INTEGER", notNull = true, primaryKeyPosition = 2, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoLocationCache.put("latitude", TableInfo.Column(name = "latitude", type = "REAL", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoLocationCache.put("longitude", TableInfo.Column(name = "longitude", type = "REAL", notNull = false, primaryKeyPosition = 0, defaultValue = null, createdFrom = TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPhotoLocationCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPhotoLocationCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPhotoLocationCache: TableInfo = TableInfo("photo_location_cache", _columnsPhotoLocationCache, _foreignKeysPhotoLocationCache, _indicesPhotoLocationCache)
        val _existingPhotoLocationCache: TableInfo = read(connection, "photo_location_cache")
        if (!_infoPhotoLocationCache.equals(_existingPhotoLocationCache)) {
          return RoomOpenDelegate.ValidationResult(
            isValid = false,
            expectedFoundMsg = "photo_location_cache(com.zalrolix.gallerylib.smartalbum.db.PhotoLocationCacheEntity).\n Expected:\n" +
              _infoPhotoLocationCache + "\n Found:\n" + _existingPhotoLocationCache,
          )
        }
        // Reached only when all three tables matched.
        return RoomOpenDelegate.ValidationResult(
          isValid = true,
          expectedFoundMsg = null,
        )
      }
    }
    return _delegate
  }

  public override fun clearAllTables() {
    // false is passed because none of the tables declares a foreign key, as the empty foreign-key
    // sets in onValidateSchema show.
    super.performClear(false, "location_cache", "poi_cache", "photo_location_cache")
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps are empty because the schema has no FTS shadow tables and no views. Only the three
    // listed tables are observed.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(
      this,
      _shadowTablesMap,
      _viewTables,
      "location_cache", "poi_cache", "photo_location_cache",
    )
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // No auto-migrations are registered, so this always returns an empty list.
    val autoMigrations: MutableList<Migration> = mutableListOf()
    return autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val autoMigrationSpecClasses: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return autoMigrationSpecClasses
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // The DAO is registered as needing no type converters.
    typeConvertersMap.put(LocationCacheDao::class, emptyList())
    return typeConvertersMap
  }

  /**
   * Every call returns the same lazily created instance.
   */
  public override fun locationCacheDao(): LocationCacheDao = _locationCacheDao.value
}
