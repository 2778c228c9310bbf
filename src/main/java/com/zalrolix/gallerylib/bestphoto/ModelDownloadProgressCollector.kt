/*
 * Turns model pack download states into DOWNLOADING_MODEL progress for one item: idle reports 0,
 * downloading a clamped percentage, completed 100. With a null callback every state is a no-op.
 */
package com.zalrolix.gallerylib.bestphoto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlin.ranges.coerceIn

/**
 * @brief Forwards download progress from the model manager Flow to the caller's callback.
 */
internal class ModelDownloadProgressCollector(
    private val scope: CoroutineScope,
    private val onProgress: ((BestPhotoProgress) -> Unit)?,
    private val item: BestPhotoItem
) : FlowCollector<ModelPackDownloadInfo> {
    override suspend fun emit(value: ModelPackDownloadInfo) {
        // Throws CancellationException once the scope is cancelled, so no callback fires after
        // cancellation.
        scope.ensureActive()

        when (value.state) {
            ModelPackDownloadState.IDLE -> onProgress?.invoke(
                BestPhotoProgress(BestPhotoLoadingStage.DOWNLOADING_MODEL, 0, item)
            )

            // The clamp leaves 0 and 100 to idle and completed: 0.004 gives 0, reported as 1, and
            // 1.0 gives 100, reported as 99.
            ModelPackDownloadState.DOWNLOADING ->
                onProgress?.invoke(
                    BestPhotoProgress(
                        BestPhotoLoadingStage.DOWNLOADING_MODEL,
                        (value.progress * 100).toInt().coerceIn(1, 99), item
                    )
                )

            ModelPackDownloadState.COMPLETED -> onProgress?.invoke(
                BestPhotoProgress(BestPhotoLoadingStage.DOWNLOADING_MODEL, 100, item)
            )

            ModelPackDownloadState.FAILED -> {
                // Failures are not reported as progress.
            }
        }
    }
}
