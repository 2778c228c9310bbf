/*
 * Reports download progress for an item from the pack manager's state, or as a simulated count-up
 * when useStateFlow is true.
 */
package com.zalrolix.gallerylib.bestphoto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.asStateFlow

/**
 * @brief Observes model download progress and reports it to the caller's callback.
 */
internal suspend fun trackModelDownloadProgress(
    scope: CoroutineScope,
    useStateFlow: Boolean,
    onProgress: ((BestPhotoProgress) -> Unit)?,
    item: BestPhotoItem
) {
    if (!useStateFlow) {
        // Collecting a StateFlow never completes, so this suspends until the scope is cancelled.
        BestPhotoModelPackManager.downloadInfoFlow.asStateFlow()
            .collect(ModelDownloadProgressCollector(scope, onProgress, item))
    } else {
        // Emits 1, 11, ..., 91 every 500 ms and never reports 100.
        for (progress in 1..100 step 10) {
            scope.ensureActive()
            onProgress?.invoke(
                BestPhotoProgress(BestPhotoLoadingStage.DOWNLOADING_MODEL, progress, item)
            )
            delay(500)
        }
    }
}
