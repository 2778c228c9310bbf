/*
 * Declares access to the tracking table: bulk insert with replacement on the (uri, algorithm,
 * user_id_hash) key, and a blocking raw-cursor query of sent tracks that the caller must close.
 */
package com.zalrolix.gallerylib.bestphoto.database

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SmartAlbumTrackingDao {
    @Query("SELECT * FROM smart_album_tracking WHERE algorithm = :algorithm AND user_id_hash = :userIdHash AND track_sent = 1")
    fun getSentTracks(algorithm: String, userIdHash: String): Cursor

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllTracking(entities: List<SmartAlbumTrackingEntity>)
}
