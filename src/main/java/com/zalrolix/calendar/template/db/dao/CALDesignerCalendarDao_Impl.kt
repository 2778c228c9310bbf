/*
 * Implements the designer calendar DAO directly on Room's connection API. Reads run read-only
 * outside a transaction, and writes run on a writable connection inside a transaction. A shared
 * insert adapter holds the upsert statement and binds entity fields by position. The lookup
 * prepares its own SELECT, binds its arguments and maps the first row to an entity. It closes the
 * statement in a finally block even when mapping throws.
 */
package com.zalrolix.calendar.template.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.zalrolix.calendar.template.db.entity.CALDesignerCalendarEntity

internal class CALDesignerCalendarDao_Impl(
    val database: RoomDatabase,
) : CALDesignerCalendarDao {
    /**
     * Built once per DAO instance and reused for every insert. OR REPLACE means a row that clashes
     * on a unique or primary key is overwritten instead of raising a conflict.
     */
    private val insertAdapter = object : EntityInsertAdapter<CALDesignerCalendarEntity>() {
        override fun createQuery(): String = "INSERT OR REPLACE INTO `designer_calendar` (`designId`,`version`,`downloadCompleted`) VALUES (?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: CALDesignerCalendarEntity) {
            statement.bindText(1, entity.designId)
            statement.bindLong(2, entity.version.toLong())
            // downloadCompleted is stored as an integer, so a value of 1 binds as 1L here and
            // reads back as 1 through toInt in the lookup.
            statement.bindLong(3, entity.downloadCompleted.toLong())
        }
    }

    /**
     * Parameters arrive as version then designId, but designId binds to placeholder 1 and version
     * to placeholder 2 to match the SQL.
     */
    override fun findByDesignIdAndVersion(version: Int, designId: String): CALDesignerCalendarEntity? {
        val sql = "SELECT * FROM designer_calendar WHERE designId=? AND version=?"
        // Read-only, outside a transaction
        return performBlocking(database, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                statement.bindText(1, designId)
                statement.bindLong(2, version.toLong())
                val designIdIndex = getColumnIndexOrThrow(statement, "designId")
                val versionIndex = getColumnIndexOrThrow(statement, "version")
                val downloadCompletedIndex = getColumnIndexOrThrow(statement, "downloadCompleted")
                // Only the first matching row is read, and no match yields null.
                if (statement.step()) {
                    CALDesignerCalendarEntity(
                        statement.getText(designIdIndex),
                        statement.getLong(versionIndex).toInt(),
                        statement.getLong(downloadCompletedIndex).toInt(),
                    )
                } else {
                    null
                }
            } finally {
                statement.close()
            }
        }
    }

    override fun insert(themeBook: CALDesignerCalendarEntity) {
        // Writable, inside a transaction
        performBlocking(database, false, true) { connection ->
            insertAdapter.insert(connection, themeBook)
        }
    }

    companion object {
    }
}
