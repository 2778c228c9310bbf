package com.zalrolix.gallerylib.bestphoto

import androidx.work.Data
import androidx.work.ListenableWorker
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

internal class DoWorkBlock(
    private val worker: ImageQualityAnalysisWorker,
) {
    suspend fun run(): ListenableWorker.Result {
        return try {
            Log.d("ImageQualityAnalysisWorker", "ImageQualityAnalysisWorker started")

            val params = worker.inputData.keyValueMap
            // A missing key or a value of another type, such as a Long, falls back to the default
            // here.
            val batchSize = (params["batch_size"] as? Int) ?: 5
            val limit = (params["limit"] as? Int) ?: 100
            val forceReanalysis = params["force_reanalysis"] as? Boolean ?: false

            // limit caps how many recent photos are considered in this run.
            val photos = worker.repository.getRecentPhotos(limit)

            // An empty list still succeeds with all three counts present, so readers of the output
            // always find the keys.
            if (photos.isEmpty()) {
                Log.d("ImageQualityAnalysisWorker", "No photos found to analyze")
                return ListenableWorker.Result.success(
                    Data.Builder()
                        .put("analyzed_count", 0)
                        .put("skipped_count", 0)
                        .put("error_count", 0)
                        .build()
                )
            }

            Log.d("ImageQualityAnalysisWorker", "Starting analysis of ${photos.size} photos (batch size: $batchSize)")

            val results = worker.analyzePhotosInBatches(photos, batchSize, forceReanalysis)

            val outputData = Data.Builder()
                .put("analyzed_count", results.analyzedCount)
                .put("skipped_count", results.skippedCount)
                .put("error_count", results.errorCount)
                .build()

            Log.d(
                "ImageQualityAnalysisWorker",
                "Analysis completed: ${results.analyzedCount} analyzed, ${results.skippedCount} skipped, ${results.errorCount} errors"
            )

            ListenableWorker.Result.success(outputData)
        } catch (e: Exception) {
            LoggerUtil.logException("ImageQualityAnalysisWorker", e)
            // error_count of 1 here marks the whole run as failed, not one photo.
            ListenableWorker.Result.failure(
                Data.Builder()
                    .put("analyzed_count", 0)
                    .put("skipped_count", 0)
                    .put("error_count", 1)
                    .build()
            )
        }
    }
}
