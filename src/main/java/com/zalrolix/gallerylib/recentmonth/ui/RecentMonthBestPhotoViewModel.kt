/*
 * Picks the best photos of a smart album and publishes them as state flows, along with a debug
 * count of how many library photos already have cached scores. getBestPhotos runs one selection
 * job at a time. It applies cached scores, samples uncached photos across months and hands both
 * sets to PhotoSelectionService. It then writes score, best flag and cluster back onto each
 * LocalBean, publishes uiState, caches the chosen URIs and replaces the local gallery selection.
 * loadDebugScoringUiState queries and filters local photos once, keeps the result in
 * debugScoringTarget, then recounts cached scores each time uiState emits.
 */
package com.zalrolix.gallerylib.recentmonth.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bestphoto.BestPhotoDataStore
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.BestPhotoProgress
import com.alnoro.jallator.workflow.pages.bestphoto.FavoritePhotoMode
import com.zalrolix.gallerylib.bestphoto.PhotoFilter
import com.zalrolix.gallerylib.bestphoto.PhotoSelectionService
import com.zalrolix.gallerylib.bestphoto.database.PhotoScoreCacheService
import com.zalrolix.gallerylib.bestphoto.database.SmartAlbumBestPhotoCacheService
import com.zalrolix.gallerylib.bestphoto.ui.BonusScoreFunction
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.manager.GalleryClickManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.SmartAlbumSummary
import com.zalrolix.gallerylib.smartalbum.toBestPhotoItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Calendar

class RecentMonthBestPhotoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Result of the latest getBestPhotos run; isAnalyzeDone turns true on success, on a
     * current-job cancel and on failure, so observers can leave their loading state in all three
     * cases.
     */
    data class RecentMonthBestPhotoUiState(
        val album: SmartAlbumSummary? = null,
        val allPhotos: List<LocalBeanPhotoAdapter> = emptyList(),
        val bestPhotos: List<BestPhotoItem> = emptyList(),
        val progress: BestPhotoProgress = BestPhotoProgress.downloadingModel(0),
        val isAnalyzeDone: Boolean = false
    )

    /**
     * Counts shown by the debug scoring screen; months stays null until loadDebugScoringUiState is
     * first called, and totalPhotoCount equals the eligible count plus filteredPhotoCount.
     */
    data class RecentMonthDebugScoringUiState(
        val months: Int? = null,
        val scoredPhotoCount: Int = 0,
        val filteredPhotoCount: Int = 0,
        val totalPhotoCount: Int = 0,
        val isLoading: Boolean = false
    )

    private val photoScoreCacheService: PhotoScoreCacheService = PhotoScoreCacheService.getInstance(application)
    private val photoSelectionService: PhotoSelectionService = PhotoSelectionService(application)
    private val smartAlbumBestPhotoCacheService = SmartAlbumBestPhotoCacheService.getInstance(application)
    /**
     * Written with true for an album id after its best photos have been selected on a successful
     * run.
     */
    private val autoSelectionMap = LinkedHashMap<String, Boolean>()

    // Track the currently running photo selection job so it can be cancelled.
    var bestPhotosJob: Job? = null
    /**
     * Runs the repository query and the first publish; a new loadDebugScoringUiState call cancels
     * it before starting over.
     */
    private var debugScoringUiJob: Job? = null
    /**
     * Long-lived collector of uiState that republishes the debug counts; replaced on each load so
     * only one collector runs.
     */
    private var debugScoringObserveJob: Job? = null
    /**
     * Snapshot of the last query, shared with the observer so a republish only rereads the score
     * cache and does not query the repository again.
     */
    private var debugScoringTarget: RecentMonthDebugScoringTarget? = null

    internal val uiStateFlow = MutableStateFlow(RecentMonthBestPhotoUiState())
    val uiState: StateFlow<RecentMonthBestPhotoUiState> = uiStateFlow.asStateFlow()

    private val debugScoringUiStateFlow = MutableStateFlow(RecentMonthDebugScoringUiState())
    val debugScoringUiState: StateFlow<RecentMonthDebugScoringUiState> = debugScoringUiStateFlow.asStateFlow()

    @Suppress("unused")
    fun getBestPhotos(
        album: SmartAlbum,
        photos: List<LocalBeanPhotoAdapter>,
        relaxed: Boolean = true,
        threshold: Float = 0.59f,
        favoritePhotoMode: FavoritePhotoMode = FavoritePhotoMode.BONUS_FAVORITE,
        bonus: Float = 0.5f,
        timeout: Long? = 600L,
    ) {
        // Cancel any previous selection job so we never run two at once.
        bestPhotosJob?.let { job ->
            if (job.isActive) {
                Log.d("RecentMonthBestPhotoViewModel", "Cancelling photo selection")
                job.cancel()
            }
        }
        // Cleared before launch so that, until the new job is assigned, the cancellation branch
        // below treats no job as current.
        bestPhotosJob = null
        bestPhotosJob = viewModelScope.launch {
            // Resets the whole state, dropping the previous album's photos and results, before any
            // work starts.
            uiStateFlow.value = RecentMonthBestPhotoUiState(
                progress = BestPhotoProgress.downloadingModel(0)
            )
            try {
                // get cached photo score
                val cachedImageHashDateModifiedMap = photos.associate { it.uri to it.localBean.modifiedTime }
                // Keyed by uri with each photo's modified time, so a score is only returned while
                // the photo is unchanged; the returned map is keyed by uri as well.
                val cachedPhotoScores = photoScoreCacheService.getValidCachedScores(
                    cachedImageHashDateModifiedMap,
                    "uiqa_uhd_0514_enc"
                )

                // apply cached scores
                val photosWithScore = photos.filter { cachedPhotoScores.containsKey(it.uri) }
                // Cached photos take their stored score directly and are not scored again by the
                // selection service.
                photosWithScore.forEach { photo ->
                    photo.score = cachedPhotoScores[photo.uri] ?: 0f
                }

                // sample up to 500 uncached photos across months
                var photosNoScore = photos.filter { !cachedPhotoScores.containsKey(it.uri) }
                // Example: 300, 200 and 100 uncached photos in three months with a cap of 500
                // gives 200, 200 and 100; photos left out here are never passed to
                // selectBestPhotos.
                photosNoScore = samplePhotosByMonth(photos = photosNoScore, maxCount = MAX_UNCACHED_PHOTO_TO_ANALYZE)

                Log.d(
                    "RecentMonthBestPhotoViewModel",
                    "getBestPhotos total ${photos.size} photos, ${photosWithScore.size} cached, " +
                            "sampled ${photosNoScore.size} uncached"
                )
                // Start time for the cost log below, in whole seconds.
                val startTime = System.currentTimeMillis()
                // select best photos
                val bestPhotos = photoSelectionService.selectBestPhotos(
                    photos = photosNoScore + photosWithScore,
                    includeBelowThresholdInSimilarityPhase = relaxed,
                    similarityThreshold = threshold,
                    scoreProvider = { BonusScoreFunction(favoritePhotoMode, bonus, 0).invoke(it) as Number },
                    onProgress = { ActionDispatcher(this@RecentMonthBestPhotoViewModel, 21).invoke(it) },
                    timeoutSeconds = timeout,
                    delayBetweenBatches = 0L
                )
                Log.d(
                    "RecentMonthBestPhotoViewModel",
                    "selectBestPhotos got best ${bestPhotos.size} photos from ${photos.size} total photos, cost ${(System.currentTimeMillis() - startTime) / 1000}s"
                )

                // flush score and best photos in localBeans
                val bestPhotoIds = bestPhotos.map { it.id }.toSet()
                // Every photo in the album is written back, not only the sampled ones, so
                // isBestPhoto is reset to false for photos that were not chosen.
                photos.forEach { photo ->
                    photo.localBean.overallScore = photo.score
                    photo.localBean.isBestPhoto = bestPhotoIds.contains(photo.id)
                    photo.localBean.similarityGroup = photo.clusterId
                }

                // copy keeps whatever progress value is current and fills in the finished results.
                uiStateFlow.value = uiStateFlow.value.copy(
                    album = SmartAlbumSummary.fromAlbum(album),
                    allPhotos = photos,
                    bestPhotos = bestPhotos,
                    isAnalyzeDone = true
                )

                // notify the data store
                if (photos.all { it.score > 0f }) {
                    // A single photo with a score at or below zero keeps the album from being
                    // marked completed.
                    BestPhotoDataStore.markAlbumAsCompleted(album.id)
                }

                // persist selected best-photo URIs
                smartAlbumBestPhotoCacheService.cacheBestPhotos(
                    albumId = album.id,
                    uris = bestPhotos.map { it.uri }
                )
                // deselect unselected photos and select best photos
                clearStaleSelectionsForAlbum(photos.map { item ->
                    item.localBean.getGalleryId()
                }.toSet())

                // Only beans just flagged as best are selected; together with the stale clear
                // above, the local selection ends up as exactly this album's best photos.
                val localBeans = photos.map { item ->
                    item.localBean
                }.filter {
                    it.isBestPhoto
                }
                GalleryClickManager.clickSelectAll(SOURCE.GALLERY_SOURCE_LOCAL, localBeans)
                autoSelectionMap[album.id] = true
            } catch (e: CancellationException) {
                Log.d(
                    "RecentMonthBestPhotoViewModel",
                    "Photo selection was cancelled — flushing partial scores to localBeans"
                )
                // After a cancel, best photos are every photo scored at or above the minimum
                // threshold, not a selection result.
                // Only the current selection job may write results; a replaced job leaves them alone.
                // The loading dialog's cancel clears bestPhotosJob, and that job still writes them.
                if (bestPhotosJob == null || coroutineContext[Job] === bestPhotosJob) {
                    // Uses the scores reached before the cancel; photos never scored stay below
                    // the threshold unless their adapter already held a high enough score.
                    val finalizedPhotos = photos.filter { it.score >= PhotoSelectionService.minimumScoreThreshold }
                    val offlineBestPhotoIds = finalizedPhotos.map { it.id }.toSet()
                    photos.forEach { photo ->
                        photo.localBean.overallScore = photo.score
                        photo.localBean.isBestPhoto = offlineBestPhotoIds.contains(photo.id)
                        photo.localBean.similarityGroup = photo.clusterId
                    }
                    uiStateFlow.value = uiStateFlow.value.copy(
                        album = SmartAlbumSummary.fromAlbum(album),
                        allPhotos = photos,
                        bestPhotos = finalizedPhotos,
                        isAnalyzeDone = true
                    )
                }
                // Rethrown so the coroutine still finishes as cancelled and the generic Exception
                // branch below never handles it.
                throw e
            } catch (e: Exception) {
                // Any other failure empties the results but still marks analysis done, and the
                // local selection is left unchanged.
                LoggerUtil.logException("RecentMonthBestPhotoViewModel", e)
                uiStateFlow.value = uiStateFlow.value.copy(
                    album = null,
                    allPhotos = listOf(),
                    bestPhotos = listOf(),
                    isAnalyzeDone = true
                )
            }
        }
    }

    /**
     * Fixed at query time; uriToDateModified holds only photos that passed every filter, in the
     * shape getValidCachedScores expects.
     */
    private data class RecentMonthDebugScoringTarget(
        val filteredPhotoCount: Int,
        val totalPhotoCount: Int,
        val uriToDateModified: Map<String, Long>
    )

    private data class RecentMonthDebugScoringSelection(
        val eligiblePhotos: List<LocalBeanPhotoAdapter>,
        val filteredPhotoCount: Int
    )

    /**
     * Marks loading with the new months value first, so the observer of a previous months value
     * stops publishing at once.
     */
    fun loadDebugScoringUiState(months: Int) {
        debugScoringUiJob?.cancel()
        /**
         * Steps run in order: query, store the target, publish once, then start observing, so the
         * observer always finds a target set.
         */
        debugScoringUiJob = viewModelScope.launch {
            debugScoringUiStateFlow.value = debugScoringUiStateFlow.value.copy(
                months = months,
                isLoading = true
            )
            val target = buildDebugScoringTarget()
            debugScoringTarget = target
            publishDebugScoringUiState(months, target)
            observeDebugScoringUpdates(months)
        }
    }

    private suspend fun queryDebugScoringPhotos(): RecentMonthDebugScoringSelection {
        // Query all local photos up to now
        val now = System.currentTimeMillis()

        val localRepo = LocalRepositoryV2.enabled
        // Covers everything from time 0 up to now, whatever months is; a returned error is logged
        // and the data is still used.
        val result = LocalRepositoryV2.instance.searchPhotosByDateRange(0L, now)
        result.error?.let {
            LoggerUtil.logException("RecentMonthBestPhotoViewModel", it)
        }

        val filters = listOf(
            PhotoFilter.screenshotFilter(AppInfo.getApplication()),
            PhotoFilter.extremeAspectRatioFilter(),
            PhotoFilter.minimumSizeFilter()
        )

        // Convert to LocalBeanPhotoAdapter list, keeping one item per media id (or uri)
        val localBeans = result.data.filterIsInstance<LocalBean>()
        // add returns false for a key already seen, so only the first item per media id, or per
        // uri when the id is null, passes the filter.
        val uriDuplicate = HashSet<String>()
        val items = localBeans.map { it.toBestPhotoItem() }.filterIsInstance<LocalBeanPhotoAdapter>()
            .filter {
                val uri = it.localBean.id ?: it.uri
                uriDuplicate.add(uri)
            }

        // apply filter
        var filteredPhotoCount = 0
        val eligiblePhotos = ArrayList<LocalBeanPhotoAdapter>()
        // Each photo is counted at most once: the loop stops at the first filter that rejects it,
        // so filteredPhotoCount plus eligiblePhotos.size equals the deduplicated item count.
        items.forEach { it ->
            var pass = true
            for (filter in filters) {
                if (filter.shouldFilterOut(it)) {
                    filteredPhotoCount++
                    pass = false
                    break
                }
            }
            if (pass) {
                eligiblePhotos.add(it)
            }
        }

        return RecentMonthDebugScoringSelection(
            eligiblePhotos = eligiblePhotos,
            filteredPhotoCount = filteredPhotoCount
        )
    }

    private suspend fun buildDebugScoringTarget(): RecentMonthDebugScoringTarget {
        val selection = queryDebugScoringPhotos()
        return RecentMonthDebugScoringTarget(
            filteredPhotoCount = selection.filteredPhotoCount,
            totalPhotoCount = selection.eligiblePhotos.size + selection.filteredPhotoCount,
            uriToDateModified = selection.eligiblePhotos.associate { adapter ->
                adapter.uri to adapter.localBean.modifiedTime
            }
        )
    }

    private suspend fun publishDebugScoringUiState(
        months: Int,
        target: RecentMonthDebugScoringTarget
    ) {
        // Uses the same cache key as getBestPhotos, so scores written by a selection run appear
        // here on the next publish.
        val cachedScores = photoScoreCacheService.getValidCachedScores(
            target.uriToDateModified,
            "uiqa_uhd_0514_enc",
        )
        // Replaces the whole state, ending the loading flag set in loadDebugScoringUiState.
        debugScoringUiStateFlow.value = RecentMonthDebugScoringUiState(
            months = months,
            scoredPhotoCount = cachedScores.size,
            filteredPhotoCount = target.filteredPhotoCount,
            totalPhotoCount = target.totalPhotoCount,
            isLoading = false
        )
    }

    private fun observeDebugScoringUpdates(months: Int) {
        debugScoringObserveJob?.cancel()
        debugScoringObserveJob = viewModelScope.launch {
            // collectLatest cancels an unfinished cache read when a newer uiState arrives, so only
            // the latest emission publishes.
            uiState.collectLatest {
                val target = debugScoringTarget ?: return@collectLatest
                // Skips publishing if a later load has switched to a different months value.
                if (debugScoringUiStateFlow.value.months != months) return@collectLatest
                publishDebugScoringUiState(months, target)
            }
        }
    }

    // Deselect local-source selections whose gallery ids are not in the given set.
    // Selections from other sources are left untouched.
    private fun clearStaleSelectionsForAlbum(remoteAlbumUuids: Set<String>) {
        // Only local-source entries outside the id set are touched; an empty result returns early
        // without sending any deselect click.
        val selected = GallerySelectedManager.getSelectedGallerys()
        val stale = selected.filter { bean ->
            bean.getSourceType() == SOURCE.GALLERY_SOURCE_LOCAL &&
                    !remoteAlbumUuids.contains(bean.getGalleryId())
        }
        if (stale.isEmpty()) return
        // Each stale bean is removed from the selection manager before a single deselect click is
        // sent for all of them.
        stale.forEach { bean ->
            GallerySelectedManager.removeGalleryItem(bean)
        }
        GalleryClickManager.clickDeselectAll(SOURCE.GALLERY_SOURCE_LOCAL, stale)
    }

    private fun samplePhotosByMonth(
        photos: List<LocalBeanPhotoAdapter>,
        maxCount: Int,
    ): List<LocalBeanPhotoAdapter> {
        // At or under the cap every photo is kept, only reordered newest first.
        if (photos.size <= maxCount) {
            return photos.sortedByDescending { it.capturedAt }
        }

        val calendar = Calendar.getInstance()
        // The key is year plus zero-padded month as Calendar returns it, so January is "00"; the
        // shared Calendar is reused for every photo.
        val groupedByMonth = photos.groupBy { item ->
            calendar.timeInMillis = item.capturedAt
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            "$year-${month.toString().padStart(2, '0')}"
        }

        // Keys sort as strings, newest month first, so that month gives its photo first in each
        // pass.
        val sortedMonths = groupedByMonth.entries.sortedByDescending { it.key }
        val roundRobinQueues = sortedMonths.map { monthGroup ->
            ArrayDeque(monthGroup.value.sortedByDescending { it.capturedAt })
        }

        val sampledPhotos = ArrayList<LocalBeanPhotoAdapter>()
        // Each pass takes the newest remaining photo from every month in turn, so months share the
        // cap evenly until smaller ones run out.
        while (sampledPhotos.size < maxCount) {
            var added = false
            for (queue in roundRobinQueues) {
                if (sampledPhotos.size >= maxCount) break
                val photo = queue.removeFirstOrNull() ?: continue
                sampledPhotos.add(photo)
                added = true
            }
            // Stops when every queue is empty, though this cannot happen before the cap here,
            // since there are more photos than maxCount.
            if (!added) break
        }

        // The result mixes months, so it is sorted newest first again to match the small-input
        // branch.
        return sampledPhotos.sortedByDescending { it.capturedAt }
    }

    companion object {
        /**
         * Caps the uncached photos scored in one getBestPhotos run; cached photos are passed on in
         * addition to this count.
         */
        private const val MAX_UNCACHED_PHOTO_TO_ANALYZE = 500
    }
}
