/*
 * Declares the Room queries over the per-album best-photo table: read an album's URIs sorted
 * ascending, count them, bulk insert with replacement, delete by album or all, and swap an album's
 * whole set.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface SmartAlbumBestPhotoDao {
    @Query("SELECT * FROM smart_album_best_photos WHERE album_id = :albumId ORDER BY photo_uri ASC")
    suspend fun getByAlbumId(albumId: String): List<SmartAlbumBestPhotoEntity>

    @Query("SELECT COUNT(*) FROM smart_album_best_photos WHERE album_id = :albumId")
    suspend fun queryAlbum(albumId: String): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(entities: List<SmartAlbumBestPhotoEntity>)

    @Query("DELETE FROM smart_album_best_photos WHERE album_id = :albumId")
    suspend fun deleteByAlbumId(albumId: String)

    @Transaction
    suspend fun replaceAlbumBestPhotos(albumId: String, photoUris: List<String>) {
        // Deleting first means URIs absent from photoUris disappear; @Transaction keeps other
        // readers from seeing the album emptied between the two steps.
        deleteByAlbumId(albumId)
        insertAll(photoUris.map { SmartAlbumBestPhotoEntity(albumId = albumId, photoUri = it) })
    }

    @Query("DELETE FROM smart_album_best_photos")
    suspend fun clearAll()
}
