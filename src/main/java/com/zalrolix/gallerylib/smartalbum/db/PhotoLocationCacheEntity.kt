/*
 * Caches one photo's coordinates, keyed by uri and modification time; either coordinate may be
 * null.
 */
package com.zalrolix.gallerylib.smartalbum.db

import androidx.room.Entity

@Entity(
    tableName = "photo_location_cache",
    primaryKeys = arrayOf("uri", "dateModified")
)
data class PhotoLocationCacheEntity(
    val uri: String,
    val dateModified: Long,
    val latitude: Double?,
    val longitude: Double?
)
