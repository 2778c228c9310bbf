/*
 * Holds one cached POI name under a unique string key.
 */
package com.zalrolix.gallerylib.smartalbum.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "poi_cache")
data class PoiCacheEntity(
    @PrimaryKey
    val key: String,
    val poiName: String
)
