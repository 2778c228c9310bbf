package com.zalrolix.gallerylib.bestphoto.database

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Tracks whether an image has been included in the pre-score request.
 */
@Dao
interface PrescoreTrackingDao {

    /**
     * Re-sending the same uri, algorithm and user hash overwrites the existing row, so repeated
     * batches never create duplicates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(records: List<PrescoreTrackingEntity>)

    /**
     * Batch query to find which URIs have been successfully sent to pre-score.
     * [uris] — list of image URI strings to check.
     * [algorithm] — filter by algorithm.
     * Returns only the URIs from [uris] where track_sent = 1.
     */
    @Query("SELECT uri FROM prescore_tracking WHERE algorithm = :algorithm AND track_sent = 1 AND uri IN (:uris)")
    suspend fun querySentUris(uris: List<String>, algorithm: String): List<String>

    /**
     * Returns all rows that have been successfully tracked (track_sent=1) for the given algorithm
     * and user id hash, as a Cursor.
     */
    @Query("SELECT uri, algorithm, track_sent, user_id_hash FROM prescore_tracking WHERE algorithm = :algorithm AND user_id_hash = :userIdHash AND track_sent = 1")
    fun queryTracking(algorithm: String, userIdHash: String): Cursor

}
