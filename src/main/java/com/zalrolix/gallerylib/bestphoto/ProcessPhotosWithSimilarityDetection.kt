/*
 * Runs groupSimilarPhotos on the photos, forwarding its progress as percentages. It then passes
 * selectedItems to selectBestPhotoFromEachGroup and returns that result by descending score. On
 * any exception it logs and returns selectedItems, sorted the same way.
 */
package com.zalrolix.gallerylib.bestphoto

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

private suspend fun PhotoSelectionService.processPhotosWithSimilarityDetection(
    photos: List<BestPhotoItem>,
    scopedCallback: ((progress: Int) -> Unit)?,
    batchDelayMs: Long,
    selectedItems: ArrayList<BestPhotoItem>
): List<BestPhotoItem> {
    return coroutineScope {
        try {
            // Assign similarity groups
            groupSimilarPhotos(photos, { progress -> scopedCallback?.invoke(progress.getPercent()) }, batchDelayMs)
            // Skips selection if the coroutine was cancelled during grouping.
            ensureActive()

            // Select the best photo from each similarity group, highest score first
            selectBestPhotoFromEachGroup(selectedItems)
                .sortedByDescending { it.score }
        } catch (e: Exception) {
            LoggerUtil.logException("PhotoSelectionService", e)
            selectedItems.sortedByDescending { it.score }
        }
    }
}
