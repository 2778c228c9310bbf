package com.zalrolix.gallerylib.bestphoto.database

import android.content.Context
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Caches photo labels per URI and invalidates an entry when the photo
 * was modified after it was cached.
 */
class PhotoLabelCacheService(context: Context) {
    private val dao: PhotoLabelDao

    init {
        dao = BestPhotoDatabase.getInstance(context).photoLabelDao()
    }

    companion object {
        private const val TAG = "PhotoLabelCacheService"

        @Volatile
        var instance: PhotoLabelCacheService? = null
    }

    /**
     * Replaces any earlier entry for this URI. Failures are only logged.
     */
    suspend fun cachePhotoLabels(
        uri: String,
        labels: ArrayList<String>,
        photoModifiedTime: Long
    ):Unit = withContext(Dispatchers.IO) {
        try {
            // Reading splits on commas and drops empty parts, so a label containing a comma comes
            // back as several labels.
            val labelsString = labels.joinToString(",")
            
            val entity = PhotoLabelEntity(
                uri = uri,
                labels = labelsString,
                photoModifiedTime = photoModifiedTime
            )
            
            dao.insert(entity)
            Log.d(TAG, "Cached photo labels for URI: $uri with labels: $labelsString (modified: $photoModifiedTime)")
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
        }
    }
    
    /**
     * Retrieves cached photo labels if they are still valid.
     * Returns null if no cache exists, the cache is stale, or if an error occurs.
     */
    suspend fun getCachedPhotoLabels(uri: String, currentPhotoModifiedTime: Long): List<String>? = withContext(Dispatchers.IO) {
        try {
            // Only a strictly newer current time invalidates: with 1000 stored, a current time of
            // 1000 is a hit, and 1001 deletes the row and returns null.
            val cachedEntity = dao.findByUri(uri)
            
            if (cachedEntity == null) {
                return@withContext null
            }
            // Check if photo has been modified since cache was created
            // Only invalidate cache if photo was modified AFTER it was cached
            if (currentPhotoModifiedTime <= cachedEntity.photoModifiedTime) {
                // An empty stored string gives an empty list, which is a hit rather than null.
                val labels = cachedEntity.labels.split(",").filter { it.isNotEmpty() }
                return@withContext labels
            } else {
                // Photo was modified after cache was created, invalidate cache
                Log.d(TAG, "Cache invalid for $uri: photo modified after cache (photo: $currentPhotoModifiedTime, cache: ${cachedEntity.photoModifiedTime})")
                dao.deleteCachedPhotoLabels(uri)
                return@withContext null
            }

        } catch (e: Exception) {
            // Errors are treated as a cache miss.
            LoggerUtil.logException(TAG, e)
            return@withContext null
        }
    }
}
