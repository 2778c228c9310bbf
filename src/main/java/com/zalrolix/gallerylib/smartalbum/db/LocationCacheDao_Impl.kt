/*
 * Implements LocationCacheDao on a RoomDatabase. The constructor prepares one insert adapter per
 * cache table, and each adapter holds its INSERT OR REPLACE statement and the code that binds an
 * entity's fields to it. Every DAO method hands a numbered action object to Room's
 * performSuspending, which runs inserts as write transactions and lookups as read-only work
 * without a transaction. Insert actions receive this instance along with the entity, while lookup
 * actions receive only their keys.
 */
package com.zalrolix.gallerylib.smartalbum.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zalrolix.ucd.database.UcdDatabaseOperation
import app.db.room.RoomDaoAction
import app.db.room.TaskTimestampAction

class LocationCacheDao_Impl(__db: RoomDatabase) : LocationCacheDao {
  val __db: RoomDatabase
  val __insertAdapterOfLocationCacheEntity: EntityInsertAdapter<LocationCacheEntity>

  val __insertAdapterOfPoiCacheEntity: EntityInsertAdapter<PoiCacheEntity>

  val __insertAdapterOfPhotoLocationCacheEntity: EntityInsertAdapter<PhotoLocationCacheEntity>

  init {
    this.__db = __db
    // INSERT OR REPLACE means a second insert with an existing key overwrites that row instead of
    // failing.
    this.__insertAdapterOfLocationCacheEntity = object : EntityInsertAdapter<LocationCacheEntity>() {
      protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `location_cache` (`key`,`city`,`county`,`state`,`country`) VALUES (?,?,?,?,?)"
      }

      protected override fun bind(statement: SQLiteStatement, entity: LocationCacheEntity) {
        statement.bindText(1, entity.key)
        // Bind indexes are 1-based and follow the column list in createQuery; a null name field is
        // stored as SQL NULL.
        if (entity.city == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, entity.city)
        }
        if (entity.county == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, entity.county)
        }
        if (entity.state == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, entity.state)
        }
        if (entity.country == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, entity.country)
        }
      }
    }
    this.__insertAdapterOfPoiCacheEntity = object : EntityInsertAdapter<PoiCacheEntity>() {
      protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `poi_cache` (`key`,`poiName`) VALUES (?,?)"
      }

      protected override fun bind(statement: SQLiteStatement, entity: PoiCacheEntity) {
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.poiName)
      }
    }
    this.__insertAdapterOfPhotoLocationCacheEntity = object :
        EntityInsertAdapter<PhotoLocationCacheEntity>() {
      protected override fun createQuery(): String {
        // The key is uri plus dateModified, so a photo with a newer modification time gets a new
        // row rather than replacing the old coordinates.
        return "INSERT OR REPLACE INTO `photo_location_cache` (`uri`,`dateModified`,`latitude`,`longitude`) VALUES (?,?,?,?)"
      }

      protected override fun bind(statement: SQLiteStatement, entity: PhotoLocationCacheEntity) {
        statement.bindText(1, entity.uri)
        statement.bindLong(2, entity.dateModified)
        // Missing coordinates are stored as NULL, so a row can still be written for a photo
        // without a location.
        if (entity.latitude == null) {
          statement.bindNull(3)
        } else {
          statement.bindDouble(3, entity.latitude)
        }
        if (entity.longitude == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, entity.longitude)
        }
      }
    }
  }

  public override suspend fun insertPhotoLocation(photoLocation: PhotoLocationCacheEntity) {
    // The arguments are read-only false and in-transaction true, so the insert runs on a writer
    // connection inside a transaction.
    performSuspending(__db, false, true, RoomDaoAction(0, this, photoLocation))
  }

  public override suspend fun insertLocation(location: LocationCacheEntity) {
    performSuspending(__db, false, true, RoomDaoAction(1, this, location))
  }

  public override suspend fun insertPoi(poi: PoiCacheEntity) {
    performSuspending(__db, false, true, RoomDaoAction(2, this, poi))
  }

  public override suspend fun getPhotoLocation(uri: String, dateModified: Long): PhotoLocationCacheEntity? {
    // The lookup runs read-only outside a transaction, and its untyped result is cast to the
    // nullable entity.
    return performSuspending(__db, true, false, TaskTimestampAction(uri, dateModified)) as PhotoLocationCacheEntity?
  }

  public override suspend fun getLocation(key: String): LocationCacheEntity? {
    // Location and POI lookups use the same operation type and are told apart only by the number
    // passed with the key.
    return performSuspending(__db, true, false, UcdDatabaseOperation(key, 11)) as LocationCacheEntity?
  }

  public override suspend fun getPoi(key: String): PoiCacheEntity? {
    return performSuspending(__db, true, false, UcdDatabaseOperation(key, 12)) as PoiCacheEntity?
  }

  companion object
}
