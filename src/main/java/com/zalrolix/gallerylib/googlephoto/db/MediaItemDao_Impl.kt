/*
 * Implements MediaItemDao against a RoomDatabase by preparing SQL statements, binding or reading
 * columns, and closing each statement. Every method runs through performSuspending. Its flags mark
 * reads as read-only without a transaction and writes as transactional. The insert adapter is
 * built once in init and reused by every insertAll call.
 */
package com.zalrolix.gallerylib.googlephoto.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("ktlint:standard:class-naming", "ktlint:standard:max-line-length")
internal class MediaItemDao_Impl(
    __db: RoomDatabase,
) : MediaItemDao {
    /**
     * The database every query runs through, supplied by GooglePhotoDatabase_Impl when it creates
     * this DAO.
     */
    private val __db: RoomDatabase

    private val __insertAdapterOfMediaItem: EntityInsertAdapter<MediaItem>

    init {
        this.__db = __db
        this.__insertAdapterOfMediaItem = object : EntityInsertAdapter<MediaItem>() {
            // OR REPLACE matches the DAO's REPLACE conflict strategy, so an existing id is
            // overwritten.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `MediaItem` (`id`,`baseUrl`,`width`,`height`,`rawData`) VALUES (?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: MediaItem) {
                // Bind positions are 1-based and follow the column order of the INSERT; Int fields
                // widen to Long for SQLite.
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.baseUrl)
                statement.bindLong(3, entity.width.toLong())
                statement.bindLong(4, entity.height.toLong())
                statement.bindText(5, entity.rawData)
            }
        }
    }

    /**
     * Not read-only, and run in a transaction, so the whole list is inserted together and a
     * failure partway rolls the batch back.
     */
    override suspend fun insertAll(mediaItems: ArrayList<MediaItem>) = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfMediaItem.insert(_connection, mediaItems)
    }

    override suspend fun getAll(): List<MediaItem> {
        val _sql: String = "SELECT * FROM MediaItem"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column positions are looked up by name once, before the loop, and the lookup
                // throws if the result lacks a column.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
                val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
                val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
                val _columnIndexOfRawData: Int = getColumnIndexOrThrow(_stmt, "rawData")
                val _result: MutableList<MediaItem> = mutableListOf()
                // step returns false after the last row, so an empty table yields an empty list.
                while (_stmt.step()) {
                    val _item: MediaItem
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpBaseUrl: String
                    _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
                    val _tmpWidth: Int
                    // SQLite returns INTEGER as Long; toInt narrows it, which is exact for values
                    // first written from Int fields.
                    _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
                    val _tmpHeight: Int
                    _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
                    val _tmpRawData: String
                    _tmpRawData = _stmt.getText(_columnIndexOfRawData)
                    _item = MediaItem(_tmpId, _tmpBaseUrl, _tmpWidth, _tmpHeight, _tmpRawData)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun getCount(): Int {
        val _sql: String = "SELECT count(*) FROM MediaItem"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                // count(*) without grouping returns one row; the else branch covers a missing row
                // by giving 0.
                if (_stmt.step()) {
                    _result = _stmt.getLong(0).toInt()
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun deleteAll() {
        val _sql: String = "DELETE FROM MediaItem"
        // Runs as a write inside a transaction. step executes the DELETE, and its Boolean result
        // is not used.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Empty, because every MediaItem field is a String or Int that Room stores directly.
         */
        public fun getRequiredConverters(): List<KClass<*>> = listOf<KClass<*>>()
    }
}
