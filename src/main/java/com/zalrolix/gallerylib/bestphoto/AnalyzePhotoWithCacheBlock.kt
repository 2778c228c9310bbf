package com.zalrolix.gallerylib.bestphoto

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

internal class AnalyzePhotoWithCacheBlock(
    private val bypassCache: Boolean,
    private val worker: ImageQualityAnalysisWorker,
    private val item: BestPhotoItem,
) {
    suspend fun run(): ImageQualityAnalysisWorker.AnalysisResult {
        return try {
            // A cached score is reused unless reanalysis is forced
            if (!bypassCache) {
                // The cache key combines uri, file size and the model tag, so a resized file or a
                // different tag misses the cache.
                val cachedScore = worker.scoreCacheService.getCachedPhotoScore(
                    item.uri,
                    item.fileSize,
                    "uiqa_uhd_0514_enc"
                )
                // Any non-null cached score counts as a hit; its value is not checked.
                if (cachedScore != null) {
                    return ImageQualityAnalysisWorker.AnalysisResult.SKIPPED
                }
            }

            val score = worker.analyzer.analyzeImage(item)
            // Written only after analyzeImage returns, so a failed analysis leaves no entry and is
            // retried next run.
            worker.scoreCacheService.cachePhotoScore(
                item.uri,
                score,
                item.fileSize,
                "uiqa_uhd_0514_enc"
            )

            ImageQualityAnalysisWorker.AnalysisResult.ANALYZED
        } catch (e: Exception) {
            LoggerUtil.logException("ImageQualityAnalysisWorker", e)
            ImageQualityAnalysisWorker.AnalysisResult.ERROR
        }
    }

}
