/*
 * Implements the precurated template DAO directly on Room's connection API for the
 * precurated_calendar_template table. Every read prepares its own SELECT in a read-only blocking
 * call, looks up column indices by name and builds entities. In those entities, fileName and
 * templateJson may be null, while id and version are read as required. Inserts share one adapter
 * and run inside a writable transaction, so a list is written as a single unit. Statements are
 * closed in finally blocks even when a read fails partway.
 */
package com.zalrolix.calendar.template.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.zalrolix.calendar.template.db.entity.CALPrecuratedTemplateEntity

internal class CALPrecuratedTemplateDao_Impl(
    val database: RoomDatabase,
) : CALPrecuratedTemplateDao {
    /**
     * Upsert statement reused across insertAll calls. A row conflicting on a unique or primary key
     * is replaced by the incoming one.
     */
    private val insertAdapter = object : EntityInsertAdapter<CALPrecuratedTemplateEntity>() {
        override fun createQuery(): String = "INSERT OR REPLACE INTO `precurated_calendar_template` (`id`,`version`,`fileName`,`templateJson`) VALUES (?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: CALPrecuratedTemplateEntity) {
            statement.bindText(1, entity.id)
            statement.bindLong(2, entity.version.toLong())
            // fileName is optional, so a null binds SQL NULL to placeholder 3 and any other value
            // binds as text.
            val _tmpUrl = entity.fileName
            if (_tmpUrl == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmpUrl)
            }
            val _tmpUrl_file = entity.templateJson
            if (_tmpUrl_file == null) {
                statement.bindNull(4)
            } else {
                statement.bindText(4, _tmpUrl_file)
            }
        }
    }

    /**
     * Filters on the id column and maps only the first result row, returning null when there is
     * none.
     */
    override fun findById(id: String): CALPrecuratedTemplateEntity? {
        val sql = "SELECT * FROM precurated_calendar_template WHERE id=?"
        // Read-only, outside a transaction
        return performBlocking(database, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                statement.bindText(1, id)
                // getColumnIndexOrThrow throws if any expected column is absent from the result,
                // before a row is read.
                val idIndex = getColumnIndexOrThrow(statement, "id")
                val versionIndex = getColumnIndexOrThrow(statement, "version")
                val fileNameIndex = getColumnIndexOrThrow(statement, "fileName")
                val templateJsonIndex = getColumnIndexOrThrow(statement, "templateJson")
                // Guarding with isNull keeps NULL fileName and templateJson values as Kotlin null
                // rather than reading them as text.
                if (statement.step()) {
                    CALPrecuratedTemplateEntity(
                        statement.getText(idIndex),
                        statement.getLong(versionIndex).toInt(),
                        if (statement.isNull(fileNameIndex)) null else statement.getText(fileNameIndex),
                        if (statement.isNull(templateJsonIndex)) null else statement.getText(templateJsonIndex),
                    )
                } else {
                    null
                }
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Uses the same SQL as findById and binds uid to the id column, so both methods give the same
     * row for the same string.
     */
    override fun findByUid(uid: String): CALPrecuratedTemplateEntity? {
        val sql = "SELECT * FROM precurated_calendar_template WHERE id=?"
        // Read-only, outside a transaction
        return performBlocking(database, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                statement.bindText(1, uid)
                val idIndex = getColumnIndexOrThrow(statement, "id")
                val versionIndex = getColumnIndexOrThrow(statement, "version")
                val fileNameIndex = getColumnIndexOrThrow(statement, "fileName")
                val templateJsonIndex = getColumnIndexOrThrow(statement, "templateJson")
                if (statement.step()) {
                    CALPrecuratedTemplateEntity(
                        statement.getText(idIndex),
                        statement.getLong(versionIndex).toInt(),
                        if (statement.isNull(fileNameIndex)) null else statement.getText(fileNameIndex),
                        if (statement.isNull(templateJsonIndex)) null else statement.getText(templateJsonIndex),
                    )
                } else {
                    null
                }
            } finally {
                statement.close()
            }
        }
    }

    /**
     * Selects the whole table with no ordering clause, so row order is not guaranteed. With no
     * rows, the result is an empty list.
     */
    override fun getAll(): List<CALPrecuratedTemplateEntity> {
        val sql = "SELECT * FROM precurated_calendar_template"
        // Read-only, outside a transaction
        return performBlocking(database, true, false) { connection ->
            val statement = connection.prepare(sql)
            try {
                val idIndex = getColumnIndexOrThrow(statement, "id")
                val versionIndex = getColumnIndexOrThrow(statement, "version")
                val fileNameIndex = getColumnIndexOrThrow(statement, "fileName")
                val templateJsonIndex = getColumnIndexOrThrow(statement, "templateJson")
                val result = mutableListOf<CALPrecuratedTemplateEntity>()
                // step moves to the next row and returns false once the rows are exhausted, which
                // stops the loop.
                while (statement.step()) {
                    result.add(
                        CALPrecuratedTemplateEntity(
                            statement.getText(idIndex),
                            statement.getLong(versionIndex).toInt(),
                            if (statement.isNull(fileNameIndex)) null else statement.getText(fileNameIndex),
                            if (statement.isNull(templateJsonIndex)) null else statement.getText(templateJsonIndex),
                        ),
                    )
                }
                result
            } finally {
                statement.close()
            }
        }
    }

    /**
     * All entities in the list are written inside one transaction, and an empty list runs no
     * insert.
     */
    override fun insertAll(list: ArrayList<CALPrecuratedTemplateEntity>) {
        // Writable, inside a transaction
        performBlocking(database, false, true) { connection ->
            insertAdapter.insert(connection, list)
        }
    }

    companion object {
    }
}
