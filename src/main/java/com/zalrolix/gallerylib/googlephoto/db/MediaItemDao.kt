/*
 * Declares Room queries on MediaItem: read all rows, count them, bulk insert and clear. All of
 * them suspend, so callers run them from coroutines.
 */
package com.zalrolix.gallerylib.googlephoto.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
internal interface MediaItemDao {

    @Query("SELECT * FROM MediaItem")
    suspend fun getAll(): List<MediaItem>

    @Query("SELECT count(*) FROM MediaItem")
    suspend fun getCount(): Int

    /**
     * REPLACE overwrites an existing row with the same id instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(mediaItems: ArrayList<MediaItem>)

    @Query("DELETE FROM MediaItem")
    suspend fun deleteAll()
}
