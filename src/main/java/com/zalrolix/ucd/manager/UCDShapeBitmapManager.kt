/*
 * Loads shape bitmaps through Glide and shares one CompletableFuture per signed URL among callers.
 * loadOriginalShapeBitmap looks the URL up in activeRequests and creates and stores a new future
 * only when none is present. It passes that future to ShapeBitmapTarget, which completes it and
 * removes the entry. Eviction before each insert keeps the map at two entries or fewer, and
 * counters track new requests and reuses for logging.
 */
package com.zalrolix.ucd.manager

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.Glide
import com.zalrolix.ucd.model.ShapeObject
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Shape Bitmap Loading Manager - Handles shape bitmap loading and caching
 */
class UCDShapeBitmapManager {

    companion object {
        @Volatile
        private var INSTANCE: UCDShapeBitmapManager? = null

        fun getInstance(): UCDShapeBitmapManager {
            // Double-checked locking on the volatile INSTANCE gives at most one manager, even when
            // threads race on first use.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: UCDShapeBitmapManager().also { INSTANCE = it }
            }
        }
    }

    // Shape bitmap loading requests
    /**
     * Active requests, cached the shape signedUrl
     */
    val activeRequests = ConcurrentHashMap<String, CompletableFuture<Bitmap>>()

    // Statistics
    private val requestCount = AtomicInteger(0)
    private val cacheHitCount = AtomicInteger(0)

    /**
     * 加载形状图片 - 使用Glide Target
     */
    fun loadOriginalShapeBitmap(
        context: Context,
        shapeObject: ShapeObject,
        targetWidth: Int,
        targetHeight: Int
    ): CompletableFuture<Bitmap> {
        val startTime = System.currentTimeMillis()
        val shapeUrl = shapeObject.signedUrl
        
        Log.d("ShapeBitmapManager", "🔍 [SHAPE MANAGER] Request started for shapeUrl: $shapeUrl")
        Log.d("ShapeBitmapManager", "📊 [SHAPE MANAGER] Current active requests: ${activeRequests.size}")
        
        var created = false
        // The lambda runs only when the URL has no entry. Reuse is keyed by URL alone, so a caller
        // asking for another targetWidth or targetHeight gets the bitmap sized for whichever call
        // created the entry.
        val future = activeRequests.getOrPut(shapeUrl) {
            
            // Eviction leaves one entry before the new one is stored. With 3 entries,
            // entriesToRemove is 2, 1 remains, and the insert brings the map to 2. Entries go in
            // the map's iteration order, and their futures are not cancelled, so earlier holders
            // still get results.
            if (activeRequests.size >= 2) {
                Log.d("ShapeBitmapManager", "⚠️ [SHAPE MANAGER] Cache size limit reached (2), clearing oldest entries")
                val entriesToRemove = activeRequests.size - 1
                val iterator = activeRequests.entries.iterator()
                var removedCount = 0
                while (iterator.hasNext() && removedCount < entriesToRemove) {
                    val entry = iterator.next()
                    iterator.remove()
                    removedCount++
                    Log.d("ShapeBitmapManager", "🗑️ [SHAPE MANAGER] Removed cache entry: ${entry.key}")
                }
                Log.d("ShapeBitmapManager", "🧹 [SHAPE MANAGER] Cleared $removedCount oldest cache entries")
            }
            
            requestCount.incrementAndGet()
            created = true
            
            Log.d("ShapeBitmapManager", "🆕 [SHAPE MANAGER] Creating NEW request for shapeUrl: $shapeUrl")
            Log.d("ShapeBitmapManager", "📈 [SHAPE MANAGER] Total requests: ${requestCount.get()}, Active: ${activeRequests.size + 1}")
            
            val newFuture = CompletableFuture<Bitmap>()
            
            try {
                // Glide's memory cache is skipped, and the bitmap is decoded at targetWidth by
                // targetHeight.
                Glide.with(context)
                    .asBitmap()
                    .override(targetWidth, targetHeight)
                    .skipMemoryCache(true)
                    .load(shapeObject.signedUrl)
                    .into(
                        ShapeBitmapTarget(
                            startTimeMillis = startTime,
                            shapeUrl = shapeUrl,
                            future = newFuture,
                            manager = this,
                            shapeObject = shapeObject
                        )
                    )
                    
            } catch (e: Exception) {
                Log.e("ShapeBitmapManager", "💥 [SHAPE MANAGER] Exception during load for shapeUrl: $shapeUrl", e)
                newFuture.completeExceptionally(e)
            }
            
            newFuture
        }
        if (future.isCompletedExceptionally) {
            // The two-argument remove drops the entry only while it still maps to this exact
            // future. A load that failed while starting is not handed to later callers, and a
            // newer entry is left alone.
            activeRequests.remove(shapeUrl, future)
        }

        val endTime = System.currentTimeMillis()
        val duration = endTime - startTime

        // created is set only when this call started the load itself.
        if (!created) {
            // ShapeBitmapTarget removes entries on success and on failure, so a hit means the call
            // joined a load still in the map.
            cacheHitCount.incrementAndGet()
            Log.d("ShapeBitmapManager", "🎯 [SHAPE MANAGER] CACHE HIT for shapeUrl: $shapeUrl in ${duration}ms")
            Log.d("ShapeBitmapManager", "🎯 [SHAPE MANAGER] Reusing existing request")
            Log.d("ShapeBitmapManager", "📊 [SHAPE MANAGER] Cache hits: ${cacheHitCount.get()}")
        } else {
            Log.d("ShapeBitmapManager", "⏳ [SHAPE MANAGER] Waiting for new request to complete")
        }
        
        return future
    }
}
