package com.zalrolix.gallerylib.bestphoto.database

import android.content.Context
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Service for managing photo score caching operations.
 * Provides methods to cache and retrieve photo scores efficiently.
 */
class PhotoScoreCacheService(context: Context) {
    
    private val dao: PhotoScoreDao = BestPhotoDatabase.getInstance(context).photoScoreDao()
    
    /**
     * Cache a single photo score with algorithm
     */
    suspend fun cachePhotoScore(uri: String, score: Float, photoModifiedTime: Long, algorithm: String): Unit = withContext(Dispatchers.IO) {
        try {
            val scoreEntity = PhotoScoreEntity(
                uri = uri,
                score = score,
                photoModifiedTime = photoModifiedTime,
                algorithm = algorithm
            )
            dao.insert(scoreEntity)
            Log.d(TAG, "Cached photo score for URI: $uri with score: $score (modified: $photoModifiedTime, algorithm: $algorithm)")
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
        }
    }
    
    /**
     * Bulk cache multiple photo scores for better performance
     */
    suspend fun cachePhotoScoresBulk(scores: List<PhotoScoreEntity>): Unit = withContext(Dispatchers.IO) {
        try {
            dao.insertAll(ArrayList(scores))
            Log.d(TAG, "Bulk cached ${scores.size} photo scores")
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
        }
    }
    
    /**
     * Filter out URIs that already have cached scores
     */
    suspend fun filterUnscoredUris(uris: List<String>, algorithm: String = "uiqa_uhd_0514_enc"): List<String> = withContext(Dispatchers.IO) {
        try {
            // Converted to a set so each membership check in the filter below is a hash lookup.
            val existingUris = uris.chunked(500).flatMap { dao.findUrisWithAlgorithm(it, algorithm) }.toSet()
            
            uris.filterNot { existingUris.contains(it) }
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
            // On failure every URI is treated as unscored, so photos get re-scored rather than
            // silently skipped.
            uris
        }
    }
    
    /**
     * Get cached photo score for a URI with algorithm and modified time validation
     * Returns cached score only if photo hasn't been modified since caching and uses the specified algorithm
     */
    suspend fun getCachedPhotoScore(uri: String, photoModifiedTime: Long, algorithm: String): Float? = withContext(Dispatchers.IO) {
        try {
            // First try to get exact match with algorithm and modified time
            val cachedScoreEntity = dao.findScoreIfUnmodified(uri, photoModifiedTime, algorithm)
            
            if (cachedScoreEntity != null) {
                return@withContext cachedScoreEntity.score
            }
            
            // Check if we have a cached score but the photo has been modified
            val anyCachedScoreEntity = dao.findScore(uri, algorithm)
            
            // Reached only when no row matched the exact modified time. For example, if the cache
            // holds 1000 and the photo now reports 1200, the row is deleted and null is returned.
            // If the photo reports 900, the cached score is still returned.
            if (anyCachedScoreEntity != null) {
                // If photo was modified after we cached it, return null to force re-scoring
                if (photoModifiedTime > anyCachedScoreEntity.photoModifiedTime) {
                    Log.d(TAG, "Cache invalid for $uri (algorithm: $algorithm): photo modified after cache (photo: $photoModifiedTime, cache: ${anyCachedScoreEntity.photoModifiedTime})")
                    // Delete the stale cache entry
                    dao.deleteScore(uri, algorithm)
                    return@withContext null
                }
                
                // If photo modified time is before or equal to cache time, cache is still valid
                return@withContext anyCachedScoreEntity.score
            }
            
            null
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
            // Errors also yield null, which callers cannot tell apart from a cache miss.
            null
        }
    }
    
    /**
     * Get count of scored photos
     */
    suspend fun getScoredPhotoCount(uri: String): Int = withContext(Dispatchers.IO) {
        try {
            if (dao.findByUri(uri) != null) 1 else 0
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
            0
        }
    }
    
    /**
     * Get all valid cached scores for multiple URIs with algorithm validation
     * Returns only scores that are still valid based on modified times and specified algorithm
     * Queries are run in chunks of URIs
     */
    suspend fun getValidCachedScores(modifiedTimes: Map<String, Long>, algorithm: String): Map<String, Float> = withContext(Dispatchers.IO) {
        try {
            val validCachedScores = mutableMapOf<String, Float>()
            
            val uris = modifiedTimes.keys

            // Limit to 500 URIs per query
            val chunkSize = 500
            // With 500 URIs per query, 1200 URIs run as three queries of 500, 500 and 200. This
            // keeps each query's bound parameters under SQLite's per-statement limit.
            val chunks = uris.chunked(chunkSize)
            
            chunks.forEach { chunk ->
                val cachedScoreEntities = dao.findByUrisAndAlgorithm(chunk, algorithm)
                
                // One URI may have several rows. Only the row with the newest photoModifiedTime
                // decides validity.
                cachedScoreEntities.groupBy { it.uri }
                    .forEach { (uri, entities) ->
                        // Get the latest entity
                        val entity = entities.maxByOrNull { it.photoModifiedTime } ?: return@forEach
                        val photoModifiedTime = modifiedTimes[uri] ?: return@forEach
                        
                        // Only use cache if photo hasn't been modified since caching
                        if (photoModifiedTime <= entity.photoModifiedTime) {
                            validCachedScores[uri] = entity.score
                        } else {
                            Log.d(TAG, "Stale cache skipped for $uri: photo modified $photoModifiedTime > cache ${entity.photoModifiedTime}")
                        }
                    }
            }
            
            validCachedScores
            } catch (e: Exception) {
                LoggerUtil.logException(TAG, e)
                // A failure in any chunk also discards the scores already gathered from earlier
                // chunks, so callers get nothing rather than a partial map.
                emptyMap()
            }
    }
    
    companion object {
        private const val TAG = "PhotoScoreCacheService"
        
        @Volatile
        private var INSTANCE: PhotoScoreCacheService? = null
        
        fun getInstance(context: Context): PhotoScoreCacheService {
            return INSTANCE ?: synchronized(this) {
                // The application context is stored so the singleton never holds on to an
                // Activity. The second null check stops two threads from both creating an
                // instance.
                INSTANCE ?: PhotoScoreCacheService(context.applicationContext).also { INSTANCE = it }
            }
        }
    }
}
