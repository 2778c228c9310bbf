/*
 * Declares the Room database that holds the MediaItem table and hands out one shared instance. The
 * instance is built lazily from the application context under the file name "google_photos".
 */
package com.zalrolix.gallerylib.googlephoto.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.alnoro.wrenda.commonlibrary.data.AppInfo

@Database(entities = [MediaItem::class], version = 1, exportSchema = false)
internal abstract class GooglePhotoDatabase : RoomDatabase() {

    abstract fun mediaItemDao(): MediaItemDao

    companion object {
        @Volatile
        private var INSTANCE: GooglePhotoDatabase? = null
        fun getDatabase(): GooglePhotoDatabase {
            var tmpDb = INSTANCE
            if (tmpDb != null) {
                return tmpDb
            }
            // Double-checked locking: the volatile read above skips the lock once the database
            // exists. Rechecking inside the lock stops two threads that both saw null from
            // building two databases.
            return synchronized(this) {
                var tmpDb2 = INSTANCE
                if (tmpDb2 == null) {
                    val context = AppInfo.getApplication()
                    tmpDb2 = Room.databaseBuilder(context, GooglePhotoDatabase::class.java, "google_photos")
                        .build()
                    INSTANCE = tmpDb2
                }
                tmpDb2
            }
        }
    }
}
