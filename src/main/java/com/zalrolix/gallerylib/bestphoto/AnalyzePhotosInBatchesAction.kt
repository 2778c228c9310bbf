/*
 * Analyzes photo items in groups of five through RunBatchesAction, which appends to a shared
 * results list as each group finishes. With a timeout the batch run goes inside withTimeoutOrNull,
 * so on expiry the list returned holds only the groups finished so far.
 */
package com.zalrolix.gallerylib.bestphoto

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

class AnalyzePhotosInBatchesAction(
    private val scope: CoroutineScope,
    private val items: List<BestPhotoItem>,
    private val timeoutMs: Long?,
    private val batchDelayMs: Long,
    private val onProgress: ((Int, BestPhotoItem?) -> Unit)?,
    private val service: PhotoSelectionService,
    private val analyzer: UIQAImageQualityAnalyzer
) {
    suspend fun run(): ArrayList<BestPhotoItem> {
        val results = ArrayList<BestPhotoItem>(items.size)
        // For example, 12 items give chunks of 5, 5 and 2.
        val chunks = items.chunked(5)
        val runBatches = RunBatchesAction(
            scope = scope,
            chunks = chunks,
            results = results,
            batchDelayMs = batchDelayMs,
            onProgress = onProgress,
            service = service,
            analyzer = analyzer
        )
        if (timeoutMs == null) {
            runBatches.run()
            return results
        }

        // The wrapped block returns Unit, so null here means the time ran out; results keeps
        // whatever finished before the timeout.
        val timedOut = withTimeoutOrNull(timeoutMs) { DidCompleteAction(runBatches).run() } == null
        if (timedOut) {
            Log.d(
                "PhotoSelectionService",
                "analyzePhotosInBatches timed out after ${timeoutMs}ms, returning ${results.size} analyzed photos out of ${items.size}"
            )
        }
        return results
    }
}
