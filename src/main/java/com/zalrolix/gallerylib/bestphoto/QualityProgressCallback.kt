package com.zalrolix.gallerylib.bestphoto

import kotlinx.coroutines.Job

/**
 * Progress callback for the quality-analysis stage: cancels the given job and
 * forwards the progress to the optional listener.
 */
class QualityProgressCallback(
    private val bestPhotosJob: Job,
    private val progressUpdate: ((BestPhotoProgress) -> Unit)?,
    private val variant: Int,
) : (Int, BestPhotoItem?) -> Unit {
    /**
     * Every call cancels bestPhotosJob before forwarding progress, whatever the variant.
     * Cancelling an already-cancelled Job has no effect, so repeated calls are harmless.
     */
    override fun invoke(progress: Int, item: BestPhotoItem?) {
        // Both variants report the same progress.
        when (variant) {
            0 -> {
                bestPhotosJob.cancel()
                progressUpdate?.invoke(BestPhotoProgress(BestPhotoLoadingStage.ANALYZING_QUALITY, progress, item))
            }
            else -> {
                bestPhotosJob.cancel()
                progressUpdate?.invoke(BestPhotoProgress(BestPhotoLoadingStage.ANALYZING_QUALITY, progress, item))
            }
        }
    }
}
