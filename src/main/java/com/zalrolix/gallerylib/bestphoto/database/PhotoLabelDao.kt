/*
 * Room access to the photo_labels table, keyed by URI: insert or replace one row, read at most one
 * row, or delete it.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PhotoLabelDao {

    /**
     * REPLACE overwrites the row with the same URI, so caching a photo again refreshes its labels
     * and modified time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: PhotoLabelEntity)

    /**
     * Yields null when no row has this URI.
     */
    @Query("SELECT * FROM photo_labels WHERE uri = :uri LIMIT 1")
    suspend fun findByUri(uri: String): PhotoLabelEntity?

    @Query("DELETE FROM photo_labels WHERE uri = :uri")
    suspend fun deleteCachedPhotoLabels(uri: String)
}
