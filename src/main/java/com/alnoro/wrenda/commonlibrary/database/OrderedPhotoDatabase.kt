/*
 * Defines the Room database that holds the ordered_photos table at schema version 2 and hands out
 * one shared instance per process. getInstance builds it lazily under a lock, on the application
 * context, and registers the migration from version 1 to 2 so older files open.
 */
package com.alnoro.wrenda.commonlibrary.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.alnoro.wrenda.commonlibrary.data.OrderedPhotoEntity

// 在这里定义 Database
@Database(entities = [OrderedPhotoEntity::class], version = 2)
abstract class OrderedPhotoDatabase : RoomDatabase() {
    abstract fun orderedPhotoDao(): OrderedPhotoDao

    companion object {
        @Volatile
        private var INSTANCE: OrderedPhotoDatabase? = null

        fun getInstance(context: Context): OrderedPhotoDatabase {
            // The volatile read lets later calls skip the lock; the second check inside stops two
            // threads that both saw null from each building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // The application context keeps the long-lived instance from holding a
                // shorter-lived context.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    OrderedPhotoDatabase::class.java,
                    "ordered_photo_db" // 数据库文件名
                )
                    .addMigrations(MIGRATION_1_2) // 注册迁移策略
                    .build()
                INSTANCE = instance
                instance
            }
        }

        // 定义具体的修改逻辑
        // 从 V1 迁移到 V2
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            // Rows are not copied: the old table is dropped, so a version 1 file comes out with an
            // empty ordered_photos keyed by photo_uri. These columns must equal what
            // OrderedPhotoDatabase_Impl validates, or opening fails.
            override fun migrate(db: SupportSQLiteDatabase) {
                // 1. 创建新的结构表 (这就完全符合 OrderedPhotoEntity 的最新定义)
                // 注意：主键现在是 photo_uri
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS ordered_photos_new (
                        photo_uri TEXT NOT NULL PRIMARY KEY,
                        photo_create_time INTEGER,
                        ordered_at INTEGER
                    )
                """.trimIndent()
                )

                // 2. 删除旧表
                db.execSQL("DROP TABLE IF EXISTS ordered_photos")

                // 3. 重命名新表
                db.execSQL("ALTER TABLE ordered_photos_new RENAME TO ordered_photos")
            }
        }
    }
}
