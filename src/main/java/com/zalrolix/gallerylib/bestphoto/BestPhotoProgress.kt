/*
 * Holds a loading stage, that stage's own percent and an optional photo, and turns the stage
 * percent into one overall figure running across all stages.
 */
package com.zalrolix.gallerylib.bestphoto

data class BestPhotoProgress(val stage: BestPhotoLoadingStage, private val percent: Int, val photo: BestPhotoItem?) {

    fun getPercent(): Int {
        return when (stage) {
            // Stages fill bands of the overall range: download 0–10, extraction 10–75, clustering
            // 75–99; extraction at 50 gives 10 + 32 = 42, since integer division rounds down.
            BestPhotoLoadingStage.DOWNLOADING_MODEL -> percent * 10 / 100
            BestPhotoLoadingStage.FEATURE_EXTRACTION -> 10 + (percent * 65 / 100)
            BestPhotoLoadingStage.CLUSTERING -> 75 + (percent * 24 / 100)
            BestPhotoLoadingStage.COMPLETED -> 100
            else -> percent
        }
    }

    companion object {
        fun downloadingModel(percent: Int, item: BestPhotoItem? = null): BestPhotoProgress {
            return BestPhotoProgress(BestPhotoLoadingStage.DOWNLOADING_MODEL, percent, item)
        }
    }
}
