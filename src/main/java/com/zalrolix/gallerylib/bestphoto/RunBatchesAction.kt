/*
 * Works through chunks one after another, analyzing the items of each chunk concurrently in the
 * given scope. After each chunk it appends results, may pause, and reports percentage progress
 * together with the first item of that chunk that meets the minimum score threshold.
 */
package com.zalrolix.gallerylib.bestphoto

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

class RunBatchesAction(
    private val scope: CoroutineScope,
    private val chunks: List<List<BestPhotoItem>>,
    private val results: ArrayList<BestPhotoItem>,
    private val batchDelayMs: Long,
    private val onProgress: ((Int, BestPhotoItem?) -> Unit)?,
    private val service: PhotoSelectionService,
    private val analyzer: UIQAImageQualityAnalyzer
) {
    suspend fun run() {
        var done = 0
        for (chunk in chunks) {
            // Throws if the scope is cancelled, so work stops before the next chunk starts.
            scope.ensureActive()
            // awaitAll keeps the input order, and if any analysis throws, the chunk is not added.
            val batchResults = chunk.map { item ->
                scope.async {
                    BatchResultAction(service, item, analyzer).run()
                }
            }.awaitAll()
            results.addAll(batchResults)

            if (batchDelayMs > 0) {
                delay(batchDelayMs)
            }

            Log.d("PhotoSelectionService", "analyzePhotosInBatches batchDelayMs = $batchDelayMs")

            done++
            val progress = (done * 100) / chunks.size
            // Null when no item of this chunk reaches the threshold; earlier chunks are not looked
            // at.
            val currentDraft = batchResults.firstOrNull {
                it.score >= PhotoSelectionService.getMinimumScoreThreshold()
            }
            onProgress?.invoke(progress, currentDraft)
        }
    }
}
