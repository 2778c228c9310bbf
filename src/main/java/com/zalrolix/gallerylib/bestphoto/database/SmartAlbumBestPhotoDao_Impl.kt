/*
 * Implements the best-photo DAO over a RoomDatabase: a reusable insert adapter writes entities,
 * and each query prepares a statement on the connection handed out by performSuspending, binds the
 * album ID, steps it and closes it. Reads pass a read-only flag without a transaction, writes pass
 * the opposite. replaceAlbumBestPhotos wraps the interface's default body in one transaction so
 * its delete and insert commit or roll back together.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "ConvertToStringTemplate", "KotlinRedundantDiagnosticSuppress",
    "LocalVariableName", "MayBeConstant", "RedundantVisibilityModifier", "PrivatePropertyName",
    "RedundantUnitReturnType", "REDUNDANT_PROJECTION", "REPLACED_BY_MEMBER", "REDUNDANT_NULLABLE",
    "RemoveRedundantBackticks",)
public class SmartAlbumBestPhotoDao_Impl(
    __db: RoomDatabase,
) : SmartAlbumBestPhotoDao {
    private val __db: RoomDatabase

    /**
     * Built once in init and reused by insertAll; its SQL uses INSERT OR REPLACE, so a row whose
     * (album_id, photo_uri) key already exists is overwritten rather than rejected.
     */
    private val __insertAdapterOfSmartAlbumBestPhotoEntity: EntityInsertAdapter<SmartAlbumBestPhotoEntity>

    init {
        this.__db = __db
        this.__insertAdapterOfSmartAlbumBestPhotoEntity = object : EntityInsertAdapter<SmartAlbumBestPhotoEntity>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `smart_album_best_photos` (`album_id`,`photo_uri`) VALUES (?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: SmartAlbumBestPhotoEntity) {
                // Bind positions 1 and 2 must match the column order in createQuery.
                statement.bindText(1, entity.albumId)
                statement.bindText(2, entity.photoUri)
            }
        }
    }

    public override suspend fun insertAll(entities: List<SmartAlbumBestPhotoEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSmartAlbumBestPhotoEntity.insert(_connection, entities)
    }

    /**
     * Calls the interface default through super inside one transaction, so a failure in the insert
     * also rolls back the preceding delete.
     */
    public override suspend fun replaceAlbumBestPhotos(albumId: String, photoUris: List<String>): Unit = performInTransactionSuspending(__db) {
        super@SmartAlbumBestPhotoDao_Impl.replaceAlbumBestPhotos(albumId, photoUris)
    }

    public override suspend fun getByAlbumId(albumId: String): List<SmartAlbumBestPhotoEntity> {
        val _sql: String = "SELECT * FROM smart_album_best_photos WHERE album_id = ? ORDER BY photo_uri ASC"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, albumId)
                val _columnIndexOfAlbumId: Int = getColumnIndexOrThrow(_stmt, "album_id")
                val _columnIndexOfPhotoUri: Int = getColumnIndexOrThrow(_stmt, "photo_uri")
                val _result: MutableList<SmartAlbumBestPhotoEntity> = mutableListOf()
                // Each step yields one row; an album with no rows returns an empty list, never
                // null.
                while (_stmt.step()) {
                    val _item: SmartAlbumBestPhotoEntity
                    val _tmpAlbumId: String
                    _tmpAlbumId = _stmt.getText(_columnIndexOfAlbumId)
                    val _tmpPhotoUri: String
                    _tmpPhotoUri = _stmt.getText(_columnIndexOfPhotoUri)
                    _item = SmartAlbumBestPhotoEntity(_tmpAlbumId, _tmpPhotoUri)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun queryAlbum(albumId: String): Int {
        val _sql: String = "SELECT COUNT(*) FROM smart_album_best_photos WHERE album_id = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, albumId)
                val _result: Int
                // COUNT(*) always yields one row, so the 0 branch only guards a step that returns
                // false; the long count is narrowed to Int.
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

    public override suspend fun deleteByAlbumId(albumId: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM smart_album_best_photos WHERE album_id = ?"
        // use closes the statement even if step throws; the delete affects zero rows when the
        // album is unknown.
        _connection.prepare(_sql).use { _stmt ->
            _stmt.bindText(1, albumId)
            _stmt.step()
        }
    }

    /**
     * Removes every album's rows in one statement.
     */
    public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM smart_album_best_photos"
        _connection.prepare(_sql).use { _stmt ->
            _stmt.step()
        }
    }

    public companion object
}
