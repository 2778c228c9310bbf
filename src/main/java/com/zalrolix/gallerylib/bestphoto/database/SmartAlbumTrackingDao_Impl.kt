/*
 * Implements the tracking DAO: inserts go through a reusable INSERT OR REPLACE adapter inside a
 * write transaction, while getSentTracks builds a pooled query, binds algorithm and user hash, and
 * hands back an open Cursor from the database. A row with the same uri, algorithm and user_id_hash
 * key is overwritten on insert.
 */
package com.zalrolix.gallerylib.bestphoto.database

import android.database.Cursor
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "ConvertToStringTemplate", "KotlinRedundantDiagnosticSuppress",
    "LocalVariableName", "MayBeConstant", "RedundantVisibilityModifier", "PrivatePropertyName",
    "RedundantUnitReturnType", "REDUNDANT_PROJECTION", "REPLACED_BY_MEMBER", "REDUNDANT_NULLABLE",
    "RemoveRedundantBackticks",)
public class SmartAlbumTrackingDao_Impl(
    __db: RoomDatabase,
) : SmartAlbumTrackingDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfSmartAlbumTrackingEntity: EntityInsertAdapter<SmartAlbumTrackingEntity>

    init {
        this.__db = __db
        this.__insertAdapterOfSmartAlbumTrackingEntity = object :
            EntityInsertAdapter<SmartAlbumTrackingEntity>() {
            protected override fun createQuery(): String =
                "INSERT OR REPLACE INTO `smart_album_tracking` (`uri`,`algorithm`,`album_title`,`album_id`,`track_sent`,`user_id_hash`) VALUES (?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: SmartAlbumTrackingEntity) {
                statement.bindText(1, entity.uri)
                statement.bindText(2, entity.algorithm)
                statement.bindText(3, entity.albumTitle)
                statement.bindText(4, entity.albumId)
                // entity.trackSent is not read; track_sent is bound to 1 for every row, so each
                // inserted row matches the track_sent = 1 filter in getSentTracks.
                val _tmp: Int = 1
                statement.bindLong(5, _tmp.toLong())
                statement.bindText(6, entity.userIdHash)
            }
        }
    }

    public override suspend fun insertAllTracking(entities: List<SmartAlbumTrackingEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSmartAlbumTrackingEntity.insert(_connection, entities)
    }

    public override fun getSentTracks(algorithm: String, userIdHash: String): Cursor {
        val _sql: String = "SELECT uri, algorithm, album_title, album_id, track_sent, user_id_hash FROM smart_album_tracking WHERE algorithm = ? AND user_id_hash = ? AND track_sent = 1"
        // acquire takes the bind-argument count, which must equal the two placeholders bound
        // below.
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, algorithm)
        _argIndex = 2
        _statement.bindString(_argIndex, userIdHash)
        // Not a suspend call: the query runs on the calling thread, and the returned Cursor
        // belongs to the caller, who must close it.
        return __db.query(_statement)
    }

    public companion object
}
