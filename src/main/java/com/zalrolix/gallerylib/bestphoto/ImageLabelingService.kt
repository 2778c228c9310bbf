/*
 * Turns an image URI into at most five ML Kit label texts, checking a shared label cache first.
 * getLabelsFromUri looks the URI string up in PhotoLabelCacheService for the caller's duration. On
 * a miss, it loads a bitmap through BitmapUtils, or falls back to reading the file path, runs the
 * lazily built default labeler, stores the labels and returns them. The cache service is resolved
 * once under a lock and then kept in this object. Cancellation propagates, and other failures are
 * logged and yield an empty list.
 */
package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import android.net.Uri
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.label.ImageLabel
import com.google.mlkit.vision.label.ImageLabeling
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bestphoto.database.PhotoLabelCacheService
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.tasks.await

object ImageLabelingService {

    /**
     * The ML Kit client is created on the first processImage call, not when this object loads.
     */
    private val labelerLazy = lazy {
        ImageLabeling.getClient(ImageLabelerOptions.DEFAULT_OPTIONS)
    }

    /**
     * Not volatile, so concurrent first calls may each enter getCacheService, but the synchronized
     * block makes them all end up with the same instance.
     */
    private var cacheService: PhotoLabelCacheService? = null

    private fun getCacheService(context: Context): PhotoLabelCacheService {
        if (cacheService == null) {
            // Shared singleton, created once from the application context
            var service = PhotoLabelCacheService.instance
            if (service == null) {
                // Re-reading instance inside the lock stops two callers that both saw null from
                // each constructing a service.
                synchronized(PhotoLabelCacheService) {
                    service = PhotoLabelCacheService.instance
                    if (service == null) {
                        // The application context keeps an Activity from being held by the
                        // long-lived shared instance.
                        service = PhotoLabelCacheService(context.applicationContext)
                        PhotoLabelCacheService.instance = service
                    }
                }
            }
            cacheService = service
        }
        return cacheService!!
    }

    private suspend fun createInputImage(context: Context, imageUri: Uri): InputImage {
        // A null bitmap sends the call to fromFilePath, and the decoded bitmap is passed with
        // rotation 0.
        val bitmap = BitmapUtils.loadBitmap(context, imageUri, 512)
        return if (bitmap != null) {
            InputImage.fromBitmap(bitmap, 0)
        } else {
            InputImage.fromFilePath(context, imageUri)
        }
    }

    // Keeps only the first five labels returned by the labeler
    private suspend fun processImage(image: InputImage): List<ImageLabel> {
        // await suspends on the ML Kit Task, and an empty result gives an empty list.
        return labelerLazy.value.process(image).await().take(5)
    }

    suspend fun getLabelsFromBitmap(): List<String> {
        return try {
            emptyList()
        } catch (e: Exception) {
            LoggerUtil.logException("ImageLabelingService", e)
            emptyList()
        }
    }

    suspend fun getLabelsFromUri(imageUri: Uri, context: Context, cacheDurationMillis: Long): List<String> {
        val startTime = System.currentTimeMillis()
        var detectedLabels: List<String>
        try {
            val imageUriString = imageUri.toString()
            // Only null counts as a miss, so a non-null empty list is returned as a cache hit.
            val cachedLabels = getCacheService(context).getCachedPhotoLabels(imageUriString, cacheDurationMillis)
            if (cachedLabels != null) {
                val duration = System.currentTimeMillis() - startTime
                Log.d("ImageLabelingService", "getLabelsFromUri: Using cached labels for URI: $imageUriString, Labels: ${cachedLabels.joinToString(", ")}, Time: ${duration}ms")
                return cachedLabels
            }
            Log.d("ImageLabelingService", "getLabelsFromUri: No cache found, performing MLKit labeling for URI: $imageUriString")
            val inputImage = createInputImage(context, imageUri)
            detectedLabels = processImage(inputImage).map { it.text }
            // A fresh ArrayList copy is stored, and an empty label list is passed to the cache
            // too.
            getCacheService(context).cachePhotoLabels(imageUriString, ArrayList(detectedLabels), cacheDurationMillis)
            val duration = System.currentTimeMillis() - startTime
            Log.d("ImageLabelingService", "getLabelsFromUri: MLKit detected labels for URI: $imageUriString, Labels: ${detectedLabels.joinToString(", ")}, Time: ${duration}ms")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoggerUtil.logException("ImageLabelingService", e)
            // Failures in the cache lookup, decoding, labeling or cache write all end here,
            // returning no labels instead of throwing.
            detectedLabels = emptyList()
        }
        return detectedLabels
    }
}
