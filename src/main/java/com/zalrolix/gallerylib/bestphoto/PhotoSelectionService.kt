@file:OptIn(com.zalrolix.gallerylib.bestphoto.logging.RealTimeLogging::class)

package com.zalrolix.gallerylib.bestphoto

import android.app.Application
import android.content.Context
import android.util.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bestphoto.database.PhotoScoreCacheService
import com.zalrolix.gallerylib.bestphoto.logging.RemoteLog
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoSelectionService(context: Application) {
    companion object {
        @Volatile
        var minimumScoreThreshold: Float = 7.0f
        @Volatile
        var relaxedScoreThreshold: Float = 6.5f

        fun getMinimumScoreThreshold(algorithm: String = "uiqa_uhd_0514_enc"): Float {
            return minimumScoreThreshold
        }
    }
    private val appContext: Context = context
    
    // Internal similarity detector
    val similarityDetector = AISimilarityDetector(context)
    
    // Score cache service for caching photo scores
    val scoreCache = PhotoScoreCacheService.getInstance(context)
    
    /**
     * Select best photos from a collection using AI quality analysis.
     * Always gets photos with score >= minimum threshold, then optionally applies similarity detection for dual filtering.
     * Uses batch processing with configurable delay and progress callbacks for large collections.
     * 
     * @param photos List of BestPhotoItem representing photos to analyze
     * @param preFilters List of PhotoFilter to apply before analysis (can be empty)
     * @param postFilters List of PostPhotoFilter to apply after analysis (can be empty)
     * @param enableSimilarityDetection Whether to apply similarity detection to group similar photos and select best from each group
     * @param similarityThreshold Distance threshold for similarity detection
     * @param scoreProvider Optional function to override quality score (e.g., for Live Photo engagement scoring)
     * @param onProgress Optional callback for progress updates during processing
     * @return List of BestPhotoItem with score >= minimum threshold, scores assigned, and similarity groups assigned. If similarity detection is enabled, only one best photo per group is included.
     */
    suspend fun selectBestPhotos(
        photos: List<BestPhotoItem>,
        similarityAlgorithm: String = "uiqa_uhd_0514_enc",
        preFilters: List<PhotoFilter> = emptyList(),
        postFilters: List<PostPhotoFilter> = emptyList(),
        enableSimilarityDetection: Boolean = true,
        similarityThreshold: Float = 0.59f,
        scoreProvider: ((BestPhotoItem) -> Number)? = null,
        onProgress: ((BestPhotoProgress) -> Unit)? = null,
        timeoutSeconds: Long? = null,
        includeBelowThresholdInSimilarityPhase: Boolean = false,
        delayBetweenBatches: Long = 50L
    ): List<BestPhotoItem> {
        // This returns before the download-progress job is launched, so there is nothing to cancel
        // here.
        if (photos.isEmpty()) {
            return emptyList()
        }
        
        val modelDownloadJob = trackModelDownloadProgress(photos.first(), onProgress)

        val startTime = System.currentTimeMillis()
        RemoteLog.i(
            "PhotoSelectionService",
            "selectBestPhotos started - Total photos: ${photos.size}, Algorithm: $similarityAlgorithm, Similarity detection: $enableSimilarityDetection, Similarity threshold: $similarityThreshold"
        )


        // Stage 1: Filter photos
        val preFilteredPhotos = applyPreFilters(photos, preFilters)

        // Without this cancel, the download-progress job would keep running after returning.
        if (preFilteredPhotos.isEmpty()) {
            modelDownloadJob.cancel()
            return emptyList()
        }

        // Initialize quality analyzer
        val qualityAnalyzer = UIQAImageQualityAnalyzer.getInstance(appContext)
        // The threshold is read once, so changing the companion value mid-run does not affect this
        // run.
        val threshold = getMinimumScoreThreshold(similarityAlgorithm)
        
        // Stage 2: Analyze photos
        val analysisStartTime = System.currentTimeMillis()
        val photosWithScores = try {
            analyzePhotosInBatches(
            photos = preFilteredPhotos,
            qualityAnalyzer = qualityAnalyzer,
            onProgress = { analyzedCount: Int, totalCount: Int ->
                modelDownloadJob.cancel()
                onProgress?.invoke(
                    BestPhotoProgress(BestPhotoLoadingStage.ANALYZING, analyzedCount * 100 / totalCount, null)
                )
            },
            timeoutMs = timeoutSeconds?.times(1000),
            delayBetweenBatches = delayBetweenBatches
            )
        } catch (e: Throwable) {
            modelDownloadJob.cancel()
            throw e
        }
        val analysisEndTime = System.currentTimeMillis()
        val analysisTime = analysisEndTime - analysisStartTime
        val averageAnalysisTime = if (preFilteredPhotos.isNotEmpty()) analysisTime / preFilteredPhotos.size else 0L
        RemoteLog.i(
            "PhotoSelectionService",
            "Image analysis completed - Total time: ${analysisTime}ms, Average per photo: ${averageAnalysisTime}ms, Photos analyzed: ${preFilteredPhotos.size}"
        )
        
        // Apply score override if provided (e.g., for Live Photo engagement scoring)
        if (scoreProvider != null) {
            // For Live Photo scoring, replace UIQA score completely
            photosWithScores.forEach { photo ->
                val overrideScore = scoreProvider(photo).toFloat()
                // The override replaces the analyzer score before the threshold is applied, so the
                // threshold is compared against override values.
                photo.score = overrideScore
            }
        }
        
        // Always filter by minimum score threshold (mandatory)
        val candidates = photosWithScores.filter { (it.score ?: 0f) >= threshold }

        // Stage 3: Handle similarity detection
        val finalFilteredPhotos = if (!enableSimilarityDetection) {
            RemoteLog.i("PhotoSelectionService", "Similarity detection skipped - disabled")
            // If similarity detection is disabled, return all candidates sorted by score descending
            candidates.sortedByDescending { it.score ?: 0f }
        } else {
            // Stage 4: Assign similarity groups
            similarityDetector.similarityThreshold = similarityThreshold
            
            val similarityStartTime = System.currentTimeMillis()
            // When this is true, grouping runs over every scored photo, while the result is still
            // limited to candidates.
            val photosForSimilarityAssignment = if (includeBelowThresholdInSimilarityPhase) {
                photosWithScores
            } else {
                candidates
            }
            val similarPhotos = processPhotosWithSimilarityDetection(
                photos = photosForSimilarityAssignment,
                onProgress = onProgress,
                delayBetweenBatches = delayBetweenBatches,
                candidates = candidates
            )
            val similarityEndTime = System.currentTimeMillis()
            val similarityTime = similarityEndTime - similarityStartTime
            val averageSimilarityTime = if (candidates.isNotEmpty()) similarityTime / candidates.size else 0L
            RemoteLog.i(
                "PhotoSelectionService",
                "Similarity detection completed - Total time: ${similarityTime}ms, Average per photo: ${averageSimilarityTime}ms, Photos processed: ${candidates.size}"
            )

            similarPhotos
        }

        // Apply post filters if provided
        val filteredPhotos = applyPostFilters(finalFilteredPhotos, candidates, postFilters)

        val endTime = System.currentTimeMillis()
        val totalTime = endTime - startTime
        val result = filteredPhotos
        RemoteLog.i(
            "PhotoSelectionService",
            "selectBestPhotos completed - Final best photos selected: ${result.size} out of ${photos.size} total photos, Total elapsed time: ${totalTime}ms"
        )
        
        // Final completion
        onProgress?.invoke(BestPhotoProgress(BestPhotoLoadingStage.FINALIZING, 100, null))
        
        return result
    }
    
    /**
     * Select best photos with a target count, allowing similarity-group fallback when needed.
     * The first pass selects one best photo from each similarity group. If that result is already
     * >= targetCount, return the top photos by score. If it is still < targetCount, returned
     * results may include similar photos because extra selections are sampled from similarity groups.
     * If targetCount is -1, no count limit is applied.
     * If targetCount is <= 0, returns an empty list.
     *
     * @param photos List of BestPhotoItem representing photos to analyze
     * @param similarityAlgorithm Algorithm name for similarity detection
     * @param preFilters List of PhotoFilter to apply before AI analysis
     * @param postFilters List of PostPhotoFilter to apply after AI analysis
     * @param enableSimilarityDetection Whether to apply similarity detection
     * @param similarityThreshold Distance threshold for similarity detection
     * @param targetCount Desired number of results, or -1 for no count limit
     * @param scoreProvider Optional function to override quality score
     * @param onProgress Optional callback for progress updates
     * @return List of BestPhotoItem representing the best photos
     */
    suspend fun selectBestPhotosForTargetCount(
        photos: List<BestPhotoItem>,
        similarityAlgorithm: String = "uiqa_uhd_0514_enc",
        preFilters: List<PhotoFilter> = emptyList(),
        postFilters: List<PostPhotoFilter> = emptyList(),
        enableSimilarityDetection: Boolean = true,
        similarityThreshold: Float = 0.59f,
        targetCount: Int = -1,
        scoreProvider: ((BestPhotoItem) -> Number)? = null,
        onProgress: ((BestPhotoProgress) -> Unit)? = null,
        timeoutSeconds: Long? = null,
        delayBetweenBatches: Long = 50L
    ): List<BestPhotoItem> {
        if (photos.isEmpty()) {
            return emptyList()
        }

        val modelDownloadJob = trackModelDownloadProgress(photos.first(), onProgress)

        val startTime = System.currentTimeMillis()
        RemoteLog.i(
            "PhotoSelectionService",
            "selectBestPhotosForTargetCount started - Total photos: ${photos.size}, Algorithm: $similarityAlgorithm, Similarity detection: $enableSimilarityDetection, Similarity threshold: $similarityThreshold, Target count: $targetCount"
        )

        // Stage 1: Filter photos with PreFilters
        val preFilteredPhotos = applyPreFilters(photos, preFilters)

        if (preFilteredPhotos.isEmpty()) {
            modelDownloadJob.cancel()
            return emptyList()
        }

        // Stage 2: Analyze photos
        val qualityAnalyzer = UIQAImageQualityAnalyzer.getInstance(appContext)
        val photosWithScores = try {
            analyzePhotosInBatches(
            photos = preFilteredPhotos,
            qualityAnalyzer = qualityAnalyzer,
            onProgress = { analyzedCount: Int, totalCount: Int ->
                modelDownloadJob.cancel()
                onProgress?.invoke(
                    BestPhotoProgress(BestPhotoLoadingStage.ANALYZING, analyzedCount * 100 / totalCount, null)
                )
            },
            timeoutMs = timeoutSeconds?.times(1000),
            delayBetweenBatches = delayBetweenBatches
            )
        } catch (e: Throwable) {
            modelDownloadJob.cancel()
            throw e
        }

        // Apply score override if provided
        if (scoreProvider != null) {
            photosWithScores.forEach { photo ->
                val overrideScore = scoreProvider(photo).toFloat()
                photo.score = overrideScore
            }
        }

        val finalPhotos = if (!enableSimilarityDetection) {
            // If similarity detection is disabled, just take top N by score
            val filteredPhotos = applyPostFilters(photosWithScores, photosWithScores, postFilters)
            var topPhotos = filteredPhotos.sortedByDescending { it.score ?: 0f }
            if (targetCount != -1) {
                // -1 means no limit. Any other value at or below 0 yields an empty result.
                topPhotos = if (targetCount <= 0) {
                    emptyList()
                } else {
                    topPhotos.take(targetCount)
                }
            }
            topPhotos
        } else {
            // Similarity detection enabled
            similarityDetector.similarityThreshold = similarityThreshold

            // Assign similarity groups
            assignSimilarityGroups(
                photos = photosWithScores,
                onProgress = onProgress,
                delayBetweenBatches = delayBetweenBatches
            )

            // Check for cancellation
            coroutineContext.ensureActive()
            // Stage 3: Apply PostFilters (cross-image filtering)
            val filteredPhotos = applyPostFilters(photosWithScores, photosWithScores, postFilters)
            // Get best photos from each group
            val groupBestPhotos = selectBestPhotoFromEachGroup(filteredPhotos)

            var topPhotos = groupBestPhotos.sortedByDescending { it.score ?: 0f }
            if (targetCount != -1) {
                if (targetCount <= 0) {
                    topPhotos = emptyList()
                } else {
                    if (topPhotos.size < targetCount) {
                        // If we have fewer than targetCount, pick extras by distributing attempts evenly across groups
                        val selectedPhotoIds = topPhotos.map { it.uri.ifEmpty { it.id.toString() } }.toMutableSet()
                        val neededCount = targetCount - topPhotos.size
                        
                        // Group filtered candidate photos by their similarity cluster
                        val clusters = filteredPhotos
                            .filter { it.clusterId != null }
                            .filter { it.uri.ifEmpty { it.id.toString() } !in selectedPhotoIds && !it.isSelected }
                            .groupBy { it.clusterId }
                            .values
                            .map { clusterPhotos ->
                                clusterPhotos.sortedByDescending { it.score ?: 0f }
                            }
                            .sortedByDescending { it.firstOrNull()?.score ?: 0f }
                        
                        // Round-robin distribution of extra photos starting from the best clusters
                        val clustersIter = clusters.map { it.toMutableList() }.toMutableList()
                        val extraPhotos = mutableListOf<BestPhotoItem>()
                        
                        var index = 0
                        // Stops once enough extras are found or every cluster is used up, so the
                        // result can still hold fewer than targetCount photos.
                        while (extraPhotos.size < neededCount && clustersIter.isNotEmpty()) {
                            val cluster = clustersIter[index]
                            val photo = cluster.removeAt(0)
                            
                            val id = photo.uri.ifEmpty { photo.id.toString() }
                            // The set also holds the group winners, so a photo already chosen is
                            // never added twice.
                            if (selectedPhotoIds.add(id)) {
                                extraPhotos.add(photo)
                            }
                            
                            // Removing the drained cluster shifts the next cluster into this
                            // index, so the index only wraps to 0 when it falls off the end.
                            // Example: clusters A[a1,a2] and B[b1] with 3 needed yield a1, b1, a2.
                            if (cluster.isEmpty()) {
                                clustersIter.removeAt(index)
                                if (index >= clustersIter.size) index = 0
                            } else {
                                index = (index + 1) % clustersIter.size
                            }
                        }
                        
                        topPhotos = topPhotos + extraPhotos
                    } else {
                        // Return top N photos by score
                        topPhotos = topPhotos.take(targetCount)
                    }
                }
            }
            // The list is sorted again so that extras sit among the group winners by score instead
            // of trailing them.
            topPhotos.sortedByDescending { it.score ?: 0f }
        }

        val endTime = System.currentTimeMillis()
        val totalTime = endTime - startTime
        RemoteLog.i(
            "PhotoSelectionService",
            "selectBestPhotosForTargetCount completed - Selected ${finalPhotos.size} out of ${photos.size} total photos, Total elapsed time: ${totalTime}ms"
        )

        // Final completion
        onProgress?.invoke(BestPhotoProgress(BestPhotoLoadingStage.FINALIZING, 100, null))

        return finalPhotos
    }
    
    suspend fun readCachedScores(
        itemsWithModificationTime: Map<String, Long>,
        algorithm: String = "uiqa_uhd_0514_enc"
    ): Map<String, Float> = scoreCache.getValidCachedScores(itemsWithModificationTime, algorithm)

    /**
     * Apply PhotoFilter to a list of BestPhotoItem and return filtered list.
     * These filters are applied to individual photos before AI analysis.
     *
     * @param photos List of BestPhotoItem to filter
     * @param filters List of PhotoFilter to apply
     * @return List of BestPhotoItem that pass all filters
     */
    private suspend fun applyPreFilters(
        photos: List<BestPhotoItem>,
        filters: List<PhotoFilter>
    ): List<BestPhotoItem> {
        val allFilters = listOf(
            PhotoFilter.screenshotFilter(appContext),
            PhotoFilter.extremeAspectRatioFilter()
        ) + filters
        // The screenshot and extreme-aspect-ratio filters always run before the caller's filters.
        // A photo is dropped as soon as one filter rejects it.
        val filteredPhotos = photos.filter { photo ->
                // Photo passes all filters if none filter it out
                allFilters.none { filter -> filter.shouldFilterOut(photo) }
            }
        
        val filteredOutCount = photos.size - filteredPhotos.size
        Log.d("PhotoSelectionService", "Pre-filtered ${filteredOutCount} photos out of ${photos.size} (${filteredPhotos.size} remaining)")
        
        return filteredPhotos
    }
    
    /**
     * Apply PostPhotoFilter to a list of BestPhotoItem with AI-analyzed data.
     * These filters are applied after AI analysis and can compare photos.
     *
     * @param photos List of BestPhotoItem to filter
     * @param allPhotos Complete list of all photos for comparison context
     * @param postFilters List of PostPhotoFilter to apply
     * @return List of BestPhotoItem that pass all post-filters
     */
    private suspend fun applyPostFilters(
        photos: List<BestPhotoItem>,
        allPhotos: List<BestPhotoItem>,
        postFilters: List<PostPhotoFilter>
    ): List<BestPhotoItem> {
        // With no post filters, the same list instance is returned unfiltered.
        if (postFilters.isEmpty()) {
            return photos
        }

        val filteredPhotos = photos.filter { photo ->
            // Photo passes all filters if none filter it out
            postFilters.none { filter -> filter.accept(photo, allPhotos) == false }
        }

        val filteredOutCount = photos.size - filteredPhotos.size
        Log.d("PhotoSelectionService", "Post-filtered ${filteredOutCount} photos (${filteredPhotos.size} remaining)")
        
        return filteredPhotos
    }

    /**
     * Keep the highest-scoring unselected photo of every similarity group,
     * followed by all photos that belong to no group.
     */
    internal fun selectBestPhotoFromEachGroup(photos: List<BestPhotoItem>): List<BestPhotoItem> {
        if (photos.isEmpty()) {
            return emptyList()
        }
        val groupedPhotos = photos.filter { it.clusterId != null }
        val ungroupedPhotos = photos.filter { it.clusterId == null }
        val bestFromGroups = groupedPhotos
            .groupBy { it.clusterId }
            .values
            .mapNotNull { group ->
                group.filter { !it.isSelected }.maxByOrNull { it.score }
            }
        // Ungrouped photos are always kept, each standing alone.
        return bestFromGroups + ungroupedPhotos
    }

    private suspend fun trackModelDownloadProgress(
        firstPhoto: BestPhotoItem,
        onProgress: ((BestPhotoProgress) -> Unit)?
    ): Job {
        val isModelDownloadCompleted = BestPhotoModelPackManager.isDownloadCompleted(appContext)
        // This is a new scope, not a child of the caller's coroutine, so cancelling the caller
        // does not stop it. It is cancelled explicitly when pre-filtering leaves nothing, on
        // the first analysis progress event, and when analysis fails or is cancelled.
        return CoroutineScope(Dispatchers.Main).launch {
            trackModelDownloadProgress(this, isModelDownloadCompleted, onProgress, firstPhoto)
        }
    }

    private suspend fun analyzePhotosInBatches(
        photos: List<BestPhotoItem>,
        qualityAnalyzer: UIQAImageQualityAnalyzer,
        onProgress: (Int, Int) -> Unit,
        timeoutMs: Long?,
        delayBetweenBatches: Long
    ): List<BestPhotoItem> = withContext(Dispatchers.IO) {
        val startTime = System.currentTimeMillis()
        val analyzedPhotos = mutableListOf<BestPhotoItem>()
        for ((index, photo) in photos.withIndex()) {
            // Checked per photo so a cancelled caller stops between analyses.
            ensureActive()
            // Stop analyzing once the time budget is used up
            if (timeoutMs != null && System.currentTimeMillis() - startTime >= timeoutMs) {
                break
            }
            analyzedPhotos.add(analyzePhoto(photo, qualityAnalyzer))
            onProgress(index + 1, photos.size)
            // A delay of 0 or less skips the pause between photos.
            if (delayBetweenBatches > 0) {
                delay(delayBetweenBatches)
            }
        }
        analyzedPhotos
    }

    suspend fun analyzePhoto(
        photo: BestPhotoItem,
        qualityAnalyzer: ImageQualityAnalyzer
    ): BestPhotoItem = withContext(Dispatchers.IO) {
        // Mutates the caller's item in place. The returned list holds the same objects.
        photo.score = qualityAnalyzer.analyzeImage(photo)
        photo
    }

    private suspend fun assignSimilarityGroups(
        photos: List<BestPhotoItem>,
        onProgress: ((BestPhotoProgress) -> Unit)?,
        delayBetweenBatches: Long
    ) {
        withContext(Dispatchers.IO) {
            groupSimilarPhotos(photos, onProgress, delayBetweenBatches)
        }
    }

    private suspend fun processPhotosWithSimilarityDetection(
        photos: List<BestPhotoItem>,
        onProgress: ((BestPhotoProgress) -> Unit)?,
        delayBetweenBatches: Long,
        candidates: List<BestPhotoItem>
    ): List<BestPhotoItem> = withContext(Dispatchers.IO) {
        // Cluster ids are written onto the item objects. candidates filters the same objects, so
        // it sees them too. Below-threshold photos can shape the groups but are never returned,
        // because selection uses only candidates.
        assignSimilarityGroups(photos, onProgress, delayBetweenBatches)
        // Keep only the best-scoring candidate of every similarity group
        selectBestPhotoFromEachGroup(candidates).sortedByDescending { it.score }
    }

}

/**
 * Failures are logged and swallowed, leaving the photo's embedding as it was.
 */
suspend fun BestPhotoItem.generateEmbedding(photoSelectionService: PhotoSelectionService) {
    try {
        val embedding = photoSelectionService.similarityDetector.extractImageEmbedding(this@generateEmbedding)
        this.embedding = embedding
    } catch (e: Exception) {
        LoggerUtil.logException("PhotoSelectionService", e)
    }
}

/**
 * Generates embeddings for the photos, then puts every photo into a group with the groups
 * holding a similar photo. Groups matched by the same photo are merged; photos with no
 * similar photo keep no group id.
 */
suspend fun PhotoSelectionService.groupSimilarPhotos(
    photos: List<BestPhotoItem>,
    onProgress: ((BestPhotoProgress) -> Unit)?,
    embeddingTimeoutMs: Long
) {
    withContext(Dispatchers.Default) {
        try {
            if (photos.isEmpty()) return@withContext
            generateEmbeddingsInBatches(photos, { progress -> onProgress?.invoke(BestPhotoProgress(BestPhotoLoadingStage.FEATURE_EXTRACTION, progress, null)) }, embeddingTimeoutMs)
            // Cleared after embedding so ids from an earlier run never survive; a photo left alone
            // ends with null.
            photos.forEach { it.clusterId = null }

            val groups = mutableListOf<SimilarityGroup>()
            var nextGroupId = 0
            for (photo in photos) {
                // A photo joins a group when it is similar to any one member, so each photo is
                // compared with every member grouped so far.
                val matchingGroups = groups.filter { group ->
                    group.members.any { member -> similarityDetector.arePhotosSimilar(member, photo) }
                }
                if (matchingGroups.isEmpty()) {
                    val group = SimilarityGroup()
                    group.members.add(photo)
                    groups.add(group)
                } else {
                    val target = matchingGroups.first()
                    // A group only gets an id once it holds more than one photo
                    if (target.id == null) {
                        // Ids count up from 0 as groups gain a second photo; a merged group's id
                        // is dropped, so ids can have gaps.
                        target.id = nextGroupId++
                        target.members.forEach { it.clusterId = target.id }
                    }
                    photo.clusterId = target.id
                    target.members.add(photo)
                    // The photo links the other matching groups to the first one, so merge them
                    for (i in 1 until matchingGroups.size) {
                        val other = matchingGroups[i]
                        for (member in other.members) {
                            member.clusterId = target.id
                            target.members.add(member)
                        }
                        // Members were copied into the target first, so removing the group loses
                        // no photo.
                        groups.remove(other)
                    }
                }
            }

            val similarGroups = groups.filter { it.id != null }
            val uniquePhotos = photos.filter { it.clusterId == null }
            Log.d("PhotoSelectionService", "=== Similarity Groups Summary ===")
            Log.d(
                "PhotoSelectionService",
                "Total photos: ${photos.size}, Groups: ${similarGroups.size}, Unique photos: ${uniquePhotos.size}"
            )
            for (group in similarGroups) {
                val ids = group.members.map { it.id }
                Log.d("PhotoSelectionService", "Group ${group.id}: ${group.members.size} photos, IDs: $ids")
            }
            if (uniquePhotos.isNotEmpty()) {
                val ids = uniquePhotos.map { it.id }
                Log.d("PhotoSelectionService", "Unique photos (no group): ${uniquePhotos.size} photos, IDs: $ids")
            }
            Log.d("PhotoSelectionService", "=================================")
            // Reached only when grouping completes; an empty list or a caught exception sends no
            // final progress.
            onProgress?.invoke(BestPhotoProgress(BestPhotoLoadingStage.DETECTING_SIMILARITY, 100, null))
        } catch (e: Exception) {
            LoggerUtil.logException("PhotoSelectionService", e)
        }
    }
}
