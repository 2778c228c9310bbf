package com.zalrolix.gallerylib.bestphoto.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Version 6 must equal the highest migration target in buildDatabase. Raising it without a
 * matching Migration makes Room refuse to open an existing older file. exportSchema writes the
 * schema as JSON at build time.
 */
@Database(entities = [PhotoScoreEntity::class, PhotoLabelEntity::class, OrderedPhotoEntity::class, SmartAlbumBestPhotoEntity::class, PrescoreTrackingEntity::class, SmartAlbumTrackingEntity::class], version = 6, exportSchema = true)
abstract class BestPhotoDatabase : RoomDatabase() {
    
    abstract fun photoScoreDao(): PhotoScoreDao
    abstract fun photoLabelDao(): PhotoLabelDao
    abstract fun smartAlbumBestPhotoDao(): SmartAlbumBestPhotoDao
    abstract fun prescoreTrackingDao(): PrescoreTrackingDao
    abstract fun smartAlbumTrackingDao(): SmartAlbumTrackingDao
    
    companion object {
        @Volatile
        private var INSTANCE: BestPhotoDatabase? = null
        
        fun getInstance(context: Context): BestPhotoDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again under the lock so two threads racing past the first check build
                // only one database.
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }
        
        /**
         * Migration from version 1 to 2: Add photo_labels table
         */
        private val MIGRATION_1_2 = object : androidx.room.migration.Migration(1, 2) {
            override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                // IF NOT EXISTS keeps this step harmless if the table is already there.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS photo_labels (
                        uri TEXT PRIMARY KEY NOT NULL,
                        labels TEXT NOT NULL,
                        photo_modified_time INTEGER NOT NULL
                    )
                """.trimIndent())
            }
        }
        
        /**
         * Migration from version 2 to 3: Add algorithm column to photo_scores table
         * 
         * This migration:
         * 1. Creates a new photo_scores table with the new schema (with algorithm column)
         * 2. Copies all existing data with algorithm set to 'uiqa_uhd_1020'
         * 3. Drops the old table and renames the new one
         */
        private val MIGRATION_2_3 = object : androidx.room.migration.Migration(2, 3) {
            // The table is rebuilt because SQLite's ALTER TABLE cannot change a primary key. The
            // new key (uri, photo_modified_time, algorithm) lets one photo version keep a score
            // per algorithm. All pre-existing rows get 'uiqa_uhd_1020'. Copying must come before
            // the drop, and the rename must come last so the old name is free.
            override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                // Create new table with updated schema
                db.execSQL("""
                    CREATE TABLE photo_scores_new (
                        uri TEXT NOT NULL,
                        score REAL NOT NULL,
                        photo_modified_time INTEGER NOT NULL,
                        algorithm TEXT NOT NULL DEFAULT 'uiqa_uhd_1020',
                        PRIMARY KEY(uri, photo_modified_time, algorithm)
                    )
                """.trimIndent())
                
                // Copy existing data with old algorithm set
                db.execSQL("""
                    INSERT INTO photo_scores_new (uri, score, photo_modified_time, algorithm)
                    SELECT uri, score, photo_modified_time, 'uiqa_uhd_1020' FROM photo_scores
                """.trimIndent())
                
                // Drop old table
                db.execSQL("DROP TABLE photo_scores")
                
                // Rename new table to old name
                db.execSQL("ALTER TABLE photo_scores_new RENAME TO photo_scores")
            }
        }
        
        /**
         * Migration from version 3 to 4: Add ordered_photos table,
         * keyed by photo_create_time.
         */
        private val MIGRATION_3_4 = object : androidx.room.migration.Migration(3, 4) {
            // photo_create_time is the only key, so two photos with the same creation time share
            // one row.
            override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS ordered_photos (
                        photo_create_time INTEGER PRIMARY KEY NOT NULL,
                        ordered_at INTEGER
                    )
                """.trimIndent())
            }
        }
        
        /**
         * Migration from version 4 to 5: Add smart_album_best_photos table
         * 
         * This migration adds the smart_album_best_photos table to persist the
         * best-photo selection per smart album.
         */
        private val MIGRATION_4_5 = object : androidx.room.migration.Migration(4, 5) {
            override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS smart_album_best_photos (
                        album_id TEXT NOT NULL,
                        photo_uri TEXT NOT NULL,
                        PRIMARY KEY(album_id, photo_uri)
                    )
                """.trimIndent())
            }
        }
        
        /**
         * Migration from version 5 to 6: Add prescore_tracking and smart_album_tracking tables
         * 
         * - prescore_tracking: tracking state per photo and algorithm
         * - smart_album_tracking: tracking state per photo and algorithm, with its album
         */
        private val MIGRATION_5_6 = object : androidx.room.migration.Migration(5, 6) {
            override fun migrate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS prescore_tracking (
                        uri TEXT NOT NULL,
                        algorithm TEXT NOT NULL,
                        track_sent INTEGER NOT NULL,
                        user_id_hash TEXT NOT NULL DEFAULT '',
                        PRIMARY KEY(uri, algorithm)
                    )
                """.trimIndent())
                
                // Keyed by (uri, algorithm) like prescore_tracking, so each photo and algorithm
                // pair holds one album_id and album_title, not one row per album.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS smart_album_tracking (
                        uri TEXT NOT NULL,
                        algorithm TEXT NOT NULL,
                        album_title TEXT NOT NULL,
                        album_id TEXT NOT NULL,
                        track_sent INTEGER NOT NULL,
                        user_id_hash TEXT NOT NULL DEFAULT '',
                        PRIMARY KEY(uri, algorithm)
                    )
                """.trimIndent())
            }
        }
        
        /**
         * applicationContext keeps the process-wide singleton from holding an Activity. Migrations
         * chain by version, so a version 3 file runs 3→4, 4→5 and 5→6 in order. No destructive
         * fallback is set, so a version with no path throws on open instead of wiping data.
         */
        private fun buildDatabase(context: Context): BestPhotoDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                BestPhotoDatabase::class.java,
                "best_photo_database"
            )
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6)
            .build()
        }
    }
}
