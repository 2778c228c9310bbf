/*
 * Declares the suspend Room operations for the three cache tables as a lookup and an insert per
 * table; photo locations are looked up by uri together with dateModified.
 */
package com.zalrolix.gallerylib.smartalbum.db

import androidx.room.Dao

@Dao
interface LocationCacheDao {

    suspend fun getPhotoLocation(uri: String, dateModified: Long): PhotoLocationCacheEntity?

    suspend fun insertPhotoLocation(entity: PhotoLocationCacheEntity)

    suspend fun getLocation(key: String): LocationCacheEntity?

    suspend fun insertLocation(entity: LocationCacheEntity)

    suspend fun getPoi(key: String): PoiCacheEntity?

    suspend fun insertPoi(entity: PoiCacheEntity)
}
