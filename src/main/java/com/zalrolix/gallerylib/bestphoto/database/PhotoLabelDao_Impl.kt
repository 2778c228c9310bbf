/*
 * Stores and looks up photo_labels rows by uri through Room's performSuspending. It runs reads
 * read-only outside a transaction and writes inside one. Inserts use INSERT OR REPLACE, so a row
 * that clashes with an existing one on a unique key replaces it.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/** PhotoLabelDao over the photo_labels table. */
public class PhotoLabelDao_Impl(
    __db: RoomDatabase,
) : PhotoLabelDao {
    private val __db: RoomDatabase = __db

    private val __insertAdapterOfPhotoLabelEntity = object : EntityInsertAdapter<PhotoLabelEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `photo_labels` (`uri`,`labels`,`photo_modified_time`) VALUES (?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: PhotoLabelEntity) {
            // Placeholders are 1-based and follow the column list of createQuery.
            statement.bindText(1, entity.uri)
            statement.bindText(2, entity.labels)
            statement.bindLong(3, entity.photoModifiedTime)
        }
    }

    public override suspend fun insert(entity: PhotoLabelEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfPhotoLabelEntity.insert(_connection, entity)
    }

    public override suspend fun findByUri(uri: String): PhotoLabelEntity? = performSuspending(__db, true, false) { _connection ->
        val _stmt = _connection.prepare("SELECT * FROM photo_labels WHERE uri = ? LIMIT 1")
        try {
            _stmt.bindText(1, uri)
            // Indices are found by name because the query is SELECT *; a missing column throws.
            val uriIndex = getColumnIndexOrThrow(_stmt, "uri")
            val labelsIndex = getColumnIndexOrThrow(_stmt, "labels")
            val modifiedTimeIndex = getColumnIndexOrThrow(_stmt, "photo_modified_time")
            // At most one row is read; no match gives null.
            if (_stmt.step()) {
                PhotoLabelEntity(_stmt.getText(uriIndex), _stmt.getText(labelsIndex), _stmt.getLong(modifiedTimeIndex))
            } else {
                null
            }
        } finally {
            // The statement is closed even when binding or reading throws.
            _stmt.close()
        }
    }

    public override suspend fun deleteCachedPhotoLabels(uri: String): Unit = performSuspending(__db, false, true) { _connection ->
        _connection.prepare("DELETE FROM photo_labels WHERE uri = ?").use { _stmt ->
            _stmt.bindText(1, uri)
            // One step runs the delete; a uri with no row changes nothing.
            _stmt.step()
        }
    }

    public companion object
}
