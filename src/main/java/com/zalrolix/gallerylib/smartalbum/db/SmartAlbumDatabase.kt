/*
 * Provides one process-wide Room database named smart_album_cache. It is created on first request
 * from the application context, and a hand-written migration adds the photo table when upgrading
 * from version 1.
 */
package com.zalrolix.gallerylib.smartalbum.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import kotlin.jvm.Volatile

/*
 * Shared Room database for Smart Album caching.
 *
 * Stores cached data in these tables:
 * - photo_location_cache: per-photo latitude/longitude
 * - location_cache: city/county/state/country names
 * - poi_cache: POI names
 */

@Database(entities = [LocationCacheEntity::class, PoiCacheEntity::class, PhotoLocationCacheEntity::class], version = 2)
abstract class SmartAlbumDatabase : RoomDatabase() {

    abstract fun locationCacheDao(): LocationCacheDao

    companion object {
        /**
         * Volatile makes a database built on one thread visible to other threads that read
         * INSTANCE outside the lock.
         */
        @Volatile
        private var INSTANCE: SmartAlbumDatabase? = null

        fun getInstance(): SmartAlbumDatabase =
            INSTANCE ?: synchronized(this) {
                // INSTANCE is checked again inside the lock, so two threads that both saw null
                // build the database only once.
                INSTANCE ?: Room.databaseBuilder(
                    AppInfo.getApplication(),
                    SmartAlbumDatabase::class.java,
                    "smart_album_cache"
                ).addMigrations(MIGRATION_1_2).build().also { INSTANCE = it }
            }

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The columns and composite key must match PhotoLocationCacheEntity, or Room's
                // schema check rejects the upgraded database; IF NOT EXISTS makes a rerun
                // harmless.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS photo_location_cache (
                        uri TEXT NOT NULL,
                        dateModified INTEGER NOT NULL,
                        latitude REAL,
                        longitude REAL,
                        PRIMARY KEY(uri, dateModified)
                    )
                """.trimIndent())
            }
        }
    }
}
