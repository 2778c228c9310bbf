/*
 * Stores one row per album and photo URI; the two-column key lets a URI belong to several albums
 * but only once per album.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Persists the best photo URIs per album.
 */
@Entity(
    tableName = "smart_album_best_photos",
    primaryKeys = ["album_id", "photo_uri"],
)
data class SmartAlbumBestPhotoEntity(
    @ColumnInfo(name = "album_id")
    val albumId: String,
    @ColumnInfo(name = "photo_uri")
    val photoUri: String,
)
