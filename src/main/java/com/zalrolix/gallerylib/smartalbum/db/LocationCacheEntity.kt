package com.zalrolix.gallerylib.smartalbum.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/*
 * Cache entity storing location names (city, county, state, country) by key.
 */

@Entity(tableName = "location_cache")
data class LocationCacheEntity(
    @PrimaryKey
    val key: String,
    val city: String?,
    val county: String?,
    val state: String?,
    val country: String?
)
