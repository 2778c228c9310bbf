/*
 * Defines the Room database for designer and precurated template and calendar tables at schema
 * version 2 and hands out one shared instance. The getter uses double-checked locking on the
 * volatile field, building on first use from the application in AppInfo. Building renames any file
 * under the old name to the current one, then registers the 1-to-2 migration.
 */
package com.zalrolix.calendar.template.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.zalrolix.calendar.template.db.dao.CALDesignerCalendarDao
import com.zalrolix.calendar.template.db.dao.CALDesignerTemplateDao
import com.zalrolix.calendar.template.db.dao.CALPrecuratedCalendarDao
import com.zalrolix.calendar.template.db.dao.CALPrecuratedTemplateDao
import com.zalrolix.calendar.template.db.entity.CALDesignerCalendarEntity
import com.zalrolix.calendar.template.db.entity.CALDesignerTemplateEntity
import com.zalrolix.calendar.template.db.entity.CALPrecuratedCalendarEntity
import com.zalrolix.calendar.template.db.entity.CALPrecuratedTemplateEntity
import java.io.File

@Database(
    entities = [CALDesignerTemplateEntity::class, CALDesignerCalendarEntity::class, CALPrecuratedCalendarEntity::class, CALPrecuratedTemplateEntity::class],
    version = 2)
abstract class CALAppDatabase : RoomDatabase() {
    abstract fun designerTemplateDao(): CALDesignerTemplateDao
    abstract fun precuratedCalendarDao(): CALPrecuratedCalendarDao
    abstract fun precuratedTemplateDao(): CALPrecuratedTemplateDao
    abstract fun designerCalendarDao(): CALDesignerCalendarDao

    companion object {
        @Volatile private var instance: CALAppDatabase? = null

        val database: CALAppDatabase
            get() {
                instance?.apply {
                    return this
                }
                // The second check inside the lock stops two threads that both saw null from each
                // building a database; the thread that enters second returns the instance the
                // first one stored.
                return synchronized(this) {
                    instance?.apply {
                        return instance!!
                    }
                    buildDatabase(AppInfo.getApplication()).apply {
                        instance = this
                    }
                }
            }

        private fun buildDatabase(application: BaseApplication): CALAppDatabase {
            // rename the old database file
            val old = application.applicationContext.getDatabasePath("cal_designer_book")
            // The rename runs before Room opens the file, so data under the old name is opened
            // under the new name and then migrated to version 2.
            if (old.exists()) {
                val dest = File(old.parent, "cal_calendar_templates_v3")
                old.renameTo(dest)
            }
            return Room.databaseBuilder(
                application,
                CALAppDatabase::class.java, "cal_calendar_templates_v3")
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2)
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                    }
                })
                .build() as CALAppDatabase
        }

        /**
         * Brings version-1 data to version 2 by renaming the two older tables to the designer
         * table names the schema expects; it alters no columns.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE book_template RENAME TO designer_calendar_template")
                database.execSQL("ALTER TABLE theme_book RENAME TO designer_calendar")
            }
        }
    }
}
