/*
 * Gives one photo item a quality score, trying in turn the score already on the item, the
 * service's disk cache keyed by uri, file size and algorithm, and then the analyzer, whose result
 * is written back to that cache. The item is changed in place and returned.
 */
package com.zalrolix.gallerylib.bestphoto

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

class AnalyzePhotoAction(
    private val service: PhotoSelectionService,
    private val item: BestPhotoItem,
    private val analyzer: ImageQualityAnalyzer
) {
    suspend fun run(): BestPhotoItem {
        try {
            val algorithm = analyzer.algorithm

            // If already analyzed in memory (score > 0), return immediately.
            if (item.score > 0f) {
                Log.d("PhotoSelectionService", "already has memory cache id = ${item.id} score = ${item.score} path = ${item.uri}")
                return item
            }

            // Check disk cache and set score if found.
            val cachedScore = service.scoreCache.getCachedPhotoScore(item.uri, item.fileSize, algorithm)
            if (cachedScore != null) {
                item.score = cachedScore
                return item
            }

            // Perform new analysis and cache the result.
            item.score = analyzer.analyzeImage(item)
            service.scoreCache.cachePhotoScore(item.uri, item.score, item.fileSize, algorithm)
            return item
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still reaches the caller instead of becoming a
            // fallback score.
            throw e
        } catch (e: Exception) {
            LoggerUtil.logException("PhotoSelectionService", e)
        }
        // Reached only after another failure; a score of 1 passes the memory check, so later runs
        // return the item without trying again.
        item.score = 1f
        return item
    }
}
