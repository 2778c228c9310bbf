package com.zalrolix.gallerylib.bestphoto.prescore

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.ImageQualityAnalyzer
import com.zalrolix.gallerylib.bestphoto.database.PhotoScoreCacheService
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Pre-scoring manager for the Best Photo feature.
 * Computes image quality scores ahead of time and keeps them in the persistent score cache.
 */
class PreScoreManager {
    private val TAG = "PreScoreManager"
    private var imageQualityAnalyzer: ImageQualityAnalyzer = ImageQualityAnalyzer()
    private val scoreCache: PhotoScoreCacheService = PhotoScoreCacheService()

    /** URIs whose scoring failed */
    private val failedUris: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Scores a single item on the worker's dispatcher */
    private suspend fun scoreWorkerItem(
        worker: AnalyzerWorker,
        item: BestPhotoItem
    ) {
        scorePhotoWithCache(item, worker.dispatcher)
    }

    private suspend fun analyzeAndCacheScore(
        adapter: LocalBeanPhotoAdapter
    ) {
    }

    private suspend fun scorePhotosAsFlowProducer(
        collector: FlowCollector<List<LocalBeanPhotoAdapter>>,
    ) {
    }


    private suspend fun analyzeAllAsync(
        photos: List<LocalBeanPhotoAdapter>
    ): List<Unit> = coroutineScope {
        // The first failure from awaitAll cancels the remaining analyses in this scope; an empty
        // list returns an empty list.
        photos.map { item ->
            async { analyzeAndCacheScore(item) }
        }.awaitAll()
    }

    // Persistent cache lookup keyed by URI, file size and algorithm
    private suspend fun scorePhotoWithCacheBody(
        item: BestPhotoItem, dispatcher: CoroutineDispatcher
    ) {
        // Any cached score, for the same URI, file size and ALGORITHM, skips analysis entirely, so
        // a file whose size has changed misses the cache and is scored again.
        val cachedScore = scoreCache.getCachedPhotoScore(item.uri, item.fileSize, ALGORITHM)
        if (cachedScore != null) return

        val score = imageQualityAnalyzer.analyzeImage(item, dispatcher)
        scoreCache.cachePhotoScore(item.uri, score, item.fileSize, ALGORITHM)
    }

    private suspend fun scorePhotoWithCache(
        item: BestPhotoItem, dispatcher: CoroutineDispatcher
    ) {
        coroutineScope {
            // Failures are recorded and logged but not rethrown, so the caller carries on with the
            // next item instead of aborting the batch.
            try {
                scorePhotoWithCacheBody(item, dispatcher)
            } catch (e: Exception) {
                failedUris.add(item.uri)
                // The total counts distinct URIs, since a URI that fails again is stored only
                // once.
                Log.d(TAG, "scorePhotoWithCache: scoring failed for uri=${item.uri}, added to failed list (total=${failedUris.size})")
                LoggerUtil.logException(TAG, e)
            }
        }
    }

    private class AnalyzerWorker(val dispatcher: ExecutorCoroutineDispatcher) {}

    companion object {
        /**
         * Part of the cache key, so changing it leaves earlier stored scores unmatched.
         */
        private val ALGORITHM: String = "image_quality"
    }
}
