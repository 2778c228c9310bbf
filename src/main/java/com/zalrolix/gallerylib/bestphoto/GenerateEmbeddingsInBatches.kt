/*
 * Computes embeddings only for photos that lack one, in batches of ten. Each batch runs
 * concurrently and is awaited before an optional pause, and then progress is reported on a 0–99
 * scale. Failures are logged rather than rethrown.
 */
package com.zalrolix.gallerylib.bestphoto

import android.util.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Generate embeddings in batches of 10, reporting progress up to 99%
 */
internal suspend fun PhotoSelectionService.generateEmbeddingsInBatches(
    photos: List<BestPhotoItem>,
    callback: (Int) -> Unit,
    batchDelayMs: Long
) {
    coroutineScope {
        try {
            val photosNeedingEmbeddings = photos.filter { !it.hasEmbedding }

            // With nothing to embed, progress jumps straight to 99.
            if (photosNeedingEmbeddings.isEmpty()) {
                callback.invoke(99) // 99%
                return@coroutineScope
            }

            // The last batch may be shorter: 25 photos give batches of 10, 10 and 5.
            val batches = photosNeedingEmbeddings.chunked(10)
            val totalBatches = batches.size

            batches
                .forEachIndexed { batchIndex, batch ->

                    ensureActive()

                    val embeddingDeferreds = batch.map { photo ->
                        async { photo.generateEmbedding(this@generateEmbeddingsInBatches) }
                    }

                    // Awaiting the whole batch caps concurrent embedding work at ten; a failing
                    // call cancels the scope and reaches the catch below.
                    embeddingDeferreds.awaitAll()

                    // Delay between batches
                    if (batchDelayMs > 0) {
                        delay(batchDelayMs)
                    }
                    Log.d("PhotoSelectionService", "generateEmbeddingsInBatches batchDelayMs = $batchDelayMs")

                    // Integer division rounds down, so three batches report 33, 66, then 99. The
                    // final batch always reports exactly 99.
                    val currentProgress = (99 * (batchIndex + 1) / totalBatches)
                    callback.invoke(currentProgress)
                }
        } catch (e: Exception) {
            LoggerUtil.logException("PhotoSelectionService", e)
        }
    }
}
