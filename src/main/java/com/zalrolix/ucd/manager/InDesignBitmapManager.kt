package com.zalrolix.ucd.manager

import android.graphics.Bitmap
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.ucd.model.PersonalizationItem
import com.zalrolix.ucd.repository.UCDApiRepositoryWrapper
import java.lang.ref.SoftReference
import java.util.Collections
import kotlin.math.pow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * InDesignBitmapManager handles retrieving and caching InDesign previews.
 * Internally handles retries, waiting for ongoing requests, and memory caching using SoftReference.
 * Uses coroutines for async operations.
 */
class InDesignBitmapManager {

  companion object {
    /**
     * Volatile so a thread that skips the lock still sees a fully built instance set by another
     * thread.
     */
    @Volatile
    private var instance: InDesignBitmapManager? = null

    fun getInstance(): InDesignBitmapManager {
      // Double-checked so the lock is only taken until the first instance exists.
      return instance ?: synchronized(this) {
        instance ?: InDesignBitmapManager().also {
          instance = it
        }
      }
    }
  }

  /**
   * synchronizedMap locks on the wrapper itself, so synchronized(bitmapCache) blocks share that
   * lock; iterating over it needs such a block.
   */
  private val bitmapCache: MutableMap<String, SoftReference<Bitmap>> = Collections.synchronizedMap(LinkedHashMap())
  private val ongoingRequests: MutableMap<String, Job> = Collections.synchronizedMap(LinkedHashMap())

  // Single-threaded view of Dispatchers.IO, so requests are processed one at a time
  private val limitedIoDispatcher = Dispatchers.IO.limitedParallelism(1)


  /**
   * Fetches a bitmap from InDesign service, using a cache.
   * Retries on failure, or waits for an existing ongoing request.
   */
  suspend fun getBitmap(
    designId: String,
    personalizationItems: ArrayList<PersonalizationItem>
  ): Bitmap? = withContext(limitedIoDispatcher) {
    try {
      val cacheKey = generateCacheKey(designId, personalizationItems)

      // Check if bitmap exists in soft reference cache
      val cachedBitmap = synchronized(bitmapCache) { bitmapCache[cacheKey]?.get() }
      // A recycled bitmap counts as a miss and is fetched again.
      if (cachedBitmap != null && !cachedBitmap.isRecycled) {
        Log.d("InDesignBitmapManager", "InDesign bitmap found in soft reference cache for designId: $designId")
        return@withContext cachedBitmap
      }

      // Cancel any existing requests for the same designId with different parameters
      cancelExistingRequests(designId, cacheKey)

      // Check if request is already ongoing
      val ongoingRequest = synchronized(ongoingRequests) { ongoingRequests[cacheKey] }
      if (ongoingRequest != null && ongoingRequest.isActive) {
        Log.d("InDesignBitmapManager", "InDesign request already ongoing for designId: $designId, waiting...")
        return@withContext waitForExistingRequest(ongoingRequest, cacheKey)
      }

      // Start new request
      return@withContext executeNewRequest(designId, personalizationItems, cacheKey)

    } catch (e: Exception) {
      LoggerUtil.logException("InDesignBitmapManager", e)
      return@withContext null
    }
  }

  private suspend fun executeNewRequest(designId: String, personalizationItems: List<PersonalizationItem>, cacheKey: String): Bitmap? {
    // The job runs in its own scope, so cancelling the caller ends only its join, not the fetch.
    val job = CoroutineScope(limitedIoDispatcher + CoroutineExceptionHandler { _, _ ->
      Log.e("InDesignBitmapManager", "InDesign request job ended with failure for designId: $designId")
    }).launch {
      executeRequestWithRetry(designId, personalizationItems, cacheKey)
    }
    // The job is recorded under its key so later callers with the same key wait instead of
    // fetching again.
    synchronized(ongoingRequests) { ongoingRequests[cacheKey] = job }
    job.invokeOnCompletion {
      synchronized(ongoingRequests) {
        if (ongoingRequests[cacheKey] === job) ongoingRequests.remove(cacheKey)
      }
    }
    job.join()
    // The result is read back from the cache rather than from the job. A job that failed all
    // attempts or was cancelled yields null here.
    val bitmap = synchronized(bitmapCache) { bitmapCache[cacheKey]?.get() }
    return if (bitmap != null && !bitmap.isRecycled)
      bitmap
    else
      null
  }

  /**
   * Execute the actual InDesign request with retry logic
   */
  private suspend fun executeRequestWithRetry(
    designId: String,
    personalizationItems: List<PersonalizationItem>,
    cacheKey: String
  ) = coroutineScope {
    var lastException: Exception? = null
    var currentRetry = 1
    // Attempts 1, 2 and 3. Delays are 1000 ms after the first failure, 2000 ms after the second,
    // and none after the third.
    while (currentRetry < 4) { // Max 3 attempts
      // A cancellation thrown by the render call is caught below and only counted as a failure.
      // This check on the next pass is what stops the loop.
      if (!isActive) {
        Log.d("InDesignBitmapManager", "InDesign request cancelled for designId: $designId")
        return@coroutineScope
      }
      try {
        Log.d("InDesignBitmapManager", "InDesign bitmap cache miss, fetching from API for designId: $designId (attempt $currentRetry)")
        val bitmap: Bitmap? = UCDApiRepositoryWrapper.renderInDesignBitmap(designId, personalizationItems)

        if (bitmap != null && !bitmap.isRecycled) {
          // Cache the bitmap with SoftReference
          synchronized(bitmapCache) {
            bitmapCache[cacheKey] = SoftReference(bitmap)
            // Clean up cache if it gets too large
            manageCacheSize()
          }
          Log.d("InDesignBitmapManager", "InDesign bitmap cached with soft reference for designId: $designId")
          return@coroutineScope // Bitmap will be retrieved from cache by getBitmap
        } else {
          throw Exception("Received null or recycled bitmap")
        }
      } catch (e: Exception) {
        lastException = e
        LoggerUtil.logException("InDesignBitmapManager", e)
        if (currentRetry < 3) { // If it's not the last attempt
          val retryDelay: Long = (2.0.pow((currentRetry - 1).toDouble()) * 1000).toLong() // Exponential backoff
          Log.d("InDesignBitmapManager", "InDesign request failed for designId: $designId, retrying in ${retryDelay}ms (attempt $currentRetry)")
          delay(retryDelay)
        }
      }
      currentRetry++
    }
    // If all retries failed
    Log.e("InDesignBitmapManager", "InDesign request failed after 3 attempts for designId: $designId")
    // This makes the job fail. getBitmap then finds no cached bitmap and returns null.
    throw lastException ?: Exception("All retry attempts failed")
  }

  /**
   * Wait for existing request to complete and return its result.
   * Polls the cache every 100 ms while the request is active, at most 50 times.
   */
  private suspend fun waitForExistingRequest(requestJob: Job, cacheKey: String): Bitmap? {
    var attempts = 0
    // Waits about 5 s at most (50 × 100 ms). After that it returns null, even if the other request
    // is still running.
    while (requestJob.isActive && attempts < 50) {
      delay(100)
      attempts++
      val bitmap = synchronized(bitmapCache) { bitmapCache[cacheKey]?.get() }
      if (bitmap != null && !bitmap.isRecycled) {
        Log.d("InDesignBitmapManager", "InDesign bitmap found in cache after waiting")
        return bitmap
      }
    }
    return null
  }

  /**
   * Cancel existing requests for the same designId but with different parameters
   */
  private fun cancelExistingRequests(designId: String, currentCacheKey: String) {
    val keysToCancel = synchronized(ongoingRequests) {
      // Only the first job under the same designId with a different key is cancelled. The removal
      // below drops only entries holding that job.
      ongoingRequests.entries
        .firstOrNull { (existingCacheKey, _) ->
          existingCacheKey.startsWith("indesign_${designId}_") && existingCacheKey != currentCacheKey
        }
        ?.value
    }

    if (keysToCancel != null && keysToCancel.isActive) {
      Log.d("InDesignBitmapManager", "Cancelling existing InDesign request for designId: $designId with different parameters")
      keysToCancel.cancel()
      synchronized(ongoingRequests) {
        ongoingRequests.entries.removeAll { (existingCacheKey, existingJob) ->
          existingCacheKey.startsWith("indesign_${designId}_") && existingCacheKey != currentCacheKey && existingJob == keysToCancel
        }
      }
    }
  }

  /**
   * Generate a cache key for the given designId and parameters
   */
  private fun generateCacheKey(designId: String, personalizationItems: List<PersonalizationItem>): String {
    // Sort personalizationItems for consistent cache key generation if order of items changes
    // but content is the same.
    val sortedItems = personalizationItems.sortedBy { it.name }
    // For example, items b=2 and a=1 hash the string "a=1|b=2". Items that share a name keep their
    // input order, so reordering them changes the key.
    val paramsHash = sortedItems.joinToString("|") { "${it.name}=${it.value}" }.hashCode()
    return "indesign_${designId}_$paramsHash"
  }

  /**
   * Manage cache size to prevent memory issues.
   * Cleans up cleared soft references and then removes oldest if still too large.
   */
  private fun manageCacheSize() {
    synchronized(bitmapCache) {
      // First, clear any references that have been garbage collected
      val safeCache: MutableMap<String, SoftReference<Bitmap>> =  LinkedHashMap<String, SoftReference<Bitmap>>()
      // Entries whose soft reference the GC has cleared are collected here and removed below.
      for (entry: MutableMap.MutableEntry<String, SoftReference<Bitmap>> in bitmapCache.entries) {
        if (entry.value.get() == null) {
          safeCache[entry.key] = entry.value
        }
      }
      val keysToRemove: List<String> =  safeCache.keys.toList()
      for (key: String in keysToRemove) {
        bitmapCache.remove(key)
      }

      // Then, if still too large, remove oldest entries
      while (bitmapCache.size > 5) {
        val eldestKey = bitmapCache.keys.firstOrNull() ?: break
        bitmapCache.remove(eldestKey)?.clear()
      }
    }
  }
}
