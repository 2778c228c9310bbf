/*
 * Runs best-photo selection either over a smart album's photos or over recent library photos, and
 * publishes progress and results through a single StateFlow of BestPhotoUiState. Each entry point
 * cancels the running job and resets the state with a new start time. It then narrows the
 * candidates by sampling or filtering and hands them to PhotoSelectionService, passing a score
 * adjustment and a progress callback. Finally it writes scores and best-photo flags back onto each
 * photo's LocalBean before publishing the result. processSmartAlbumPhotos restores those flags
 * from the score and best-photo caches without rerunning selection.
 */
package com.zalrolix.gallerylib.bestphoto.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bestphoto.BestPhotoDataStore
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.BestPhotoLoadingStage
import com.zalrolix.gallerylib.bestphoto.BestPhotoProgress
import com.alnoro.jallator.workflow.pages.bestphoto.FavoritePhotoMode
import com.zalrolix.gallerylib.bestphoto.PhotoFilter
import com.zalrolix.gallerylib.bestphoto.PostPhotoFilter
import com.zalrolix.gallerylib.bestphoto.PhotoSelectionService
import com.zalrolix.gallerylib.bestphoto.database.PhotoScoreCacheService
import com.zalrolix.gallerylib.bestphoto.database.SmartAlbumBestPhotoCacheService
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.SmartAlbumSummary
import com.zalrolix.gallerylib.smartalbum.toSmartAlbumPhoto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 最佳照片选择视图模型
 * 
 * @param application Application 实例，用于获取缓存服务
 */
class BestPhotoViewModel(application: Application) : AndroidViewModel(application) {
    
    /**
     * isAnalyzeDone becomes true on success, on empty input and on failure alike; the failure
     * paths tell themselves apart only by empty lists and a null album. candidateTotalPhotoCount
     * stays null until candidates have been counted.
     */
    data class BestPhotoUiState(
        val album: SmartAlbumSummary? = null,
        val allPhotos: List<LocalBeanPhotoAdapter> = emptyList(),
        val bestPhotos: List<BestPhotoItem> = emptyList(),
        val progress: BestPhotoProgress = BestPhotoProgress.downloadingModel(0),
        val isAnalyzeDone: Boolean = false,
        val candidateTotalPhotoCount: Int? = null,
        val scoringStartedAtMillis: Long = 0L
    )
    
    companion object {

    }
    
    /**
     * Every writer replaces the whole value, mostly by copying the current one, so a field not
     * named in a copy keeps its earlier value.
     */
    val uiStateFlow = MutableStateFlow(BestPhotoUiState())
    val uiState: StateFlow<BestPhotoUiState> = uiStateFlow.asStateFlow()
    
    // 缓存服务
    private val photoScoreCache: PhotoScoreCacheService = PhotoScoreCacheService.getInstance(application)
    /**
     * Keyed by album id: getBestPhotos writes the selected URIs here and processSmartAlbumPhotos
     * reads them back to rebuild isBestPhoto.
     */
    private val smartAlbumBestPhotoCache: SmartAlbumBestPhotoCacheService = SmartAlbumBestPhotoCacheService.getInstance(application)

    private val photoSelectionService = PhotoSelectionService(application)

    // 协程相关
    private var bestPhotoJob: Job? = null

    /**
     * 获取智能相册中的最佳照片
     * 
     * @param album 智能相册数据
     * @param photos 照片数据点数组
     * @param useSimilarity 是否启用相似度检测
     * @param similarityThreshold 相似度阈值，默认0.59
     * @param favoritePhotoMode 收藏加权方式，默认使用 BONUS_FAVORITE
     * @param minScore 最低照片评分阈值，默认0.5
     */
    fun getBestPhotos(
        album: SmartAlbum,
        photos: List<LocalBeanPhotoAdapter>,
        useSimilarity: Boolean = true,
        similarityThreshold: Float = 0.59f,
        favoritePhotoMode: FavoritePhotoMode = FavoritePhotoMode.BONUS_FAVORITE,
        minScore: Float = 0.5f
    ) {
        // Only the newest request may write to the state; the cancelled job rethrows its
        // CancellationException below and does not clear the state.
        bestPhotoJob?.cancel()
        bestPhotoJob = viewModelScope.launch {
            val scoringStartedAtMillis = System.currentTimeMillis()
            // A fresh state rather than a copy, so the previous run's album, lists and done flag
            // disappear at once.
            uiStateFlow.value = BestPhotoUiState(
                progress = BestPhotoProgress.downloadingModel(0),
                scoringStartedAtMillis = scoringStartedAtMillis
            )
            
            try {
                // 根据时间均匀采样
                val sampledPhotos = samplePhotosByTime(photos)

                // This is the sampled count, so it never exceeds 1000 even when the album is
                // larger.
                uiStateFlow.value = uiStateFlow.value.copy(candidateTotalPhotoCount = sampledPhotos.size)

                Log.d("BestPhotoViewModel", "getBestPhotosByAlbum total ${photos.size} photos, sampled to ${sampledPhotos.size}")
                // The score provider changes a score only under BONUS_FAVORITE for a photo whose
                // isExcluded is set: with minScore 0.5, a score of 0.3 becomes 0.5 and 0.7 stays
                // 0.7.
                val bestPhotos = photoSelectionService.selectBestPhotos(
                    photos = sampledPhotos,
                    enableSimilarityDetection = useSimilarity,
                    similarityThreshold = similarityThreshold,
                    scoreProvider = { photo ->
                        favoritePhotoMode.adjustScore(photo, minScore)
                    },
                    onProgress = { newProgress ->
                        uiStateFlow.value = uiStateFlow.value.copy(progress = newProgress)
                    }
                )
                
                Log.d("BestPhotoViewModel", "selectBestPhotos got best ${bestPhotos.size} photos from ${photos.size} total photos")
                
                // 更新照片的最佳照片标记
                val bestPhotoIds = bestPhotos.map { it.id }.toSet()
                // Walks the full input list, not just the sample. Photos left out of sampling
                // still get their bean fields copied from the adapter, and isBestPhoto is false
                // for them because the ids come only from the selected set.
                photos.forEach { photo ->
                    photo.localBean.apply {
                        overallScore = photo.score
                        isBestPhoto = bestPhotoIds.contains(photo.id)
                        similarityGroup = photo.clusterId
                        smartAlbumId = album.id
                    }
                }

                // allPhotos is the whole input list, while candidateTotalPhotoCount reflects only
                // the sample.
                uiStateFlow.value = uiStateFlow.value.copy(
                    album = SmartAlbumSummary.fromAlbum(album),
                    allPhotos = photos,
                    bestPhotos = bestPhotos,
                    isAnalyzeDone = true
                )

                // 标记该相册已完成分析
                BestPhotoDataStore.markAlbumAsCompleted(album.id)
                
                // 缓存分析结果到 SmartAlbumBestPhotoCacheService
                val bestPhotoUris = bestPhotos.map { it.uri }
                // Runs after the success state is published. If marking or caching throws, the
                // generic catch below clears the album and lists that were just shown.
                smartAlbumBestPhotoCache.cacheBestPhotos(album.id, bestPhotoUris)
                
            } catch (e: CancellationException) {
                Log.d("BestPhotoViewModel", "Photo selection was cancelled")
                // Rethrown so that cancellation ends the coroutine normally instead of reaching
                // the generic catch, which would wipe the state the newer job has set.
                throw e
            } catch (e: Exception) {
                // Progress keeps its last reported value; only the album and lists are cleared.
                LoggerUtil.logException("BestPhotoViewModel", e)
                uiStateFlow.value = uiStateFlow.value.copy(
                    album = null,
                    allPhotos = emptyList(),
                    bestPhotos = emptyList(),
                    isAnalyzeDone = true
                )
            }
        }
    }

    /**
     * 从最近拍摄照片中选择一定数量的最佳照片
     *
     * 采样规则：按拍摄时间倒序过滤，至少间隔 5 秒，最多保留 300 张；
     * 预过滤包括截屏、极端比例、尺寸过小及额外传入的预过滤器。
     */
    fun getBestPhotosFromRecent(
        targetCount: Int,
        maxScanCount: Int = 300,
        useSimilarity: Boolean = true,
        similarityThreshold: Float = 0.59f,
        favoritePhotoMode: FavoritePhotoMode = FavoritePhotoMode.BONUS_FAVORITE,
        minScore: Float = 0.5f,
        excludeUriSet: Set<String> = emptySet(),
        additionalPrePhotoFilters: List<PhotoFilter> = emptyList(),
        additionalPostPhotoFilters: List<PostPhotoFilter> = emptyList()
    ) {
        bestPhotoJob?.cancel()
        bestPhotoJob = viewModelScope.launch {
            val scoringStartedAtMillis = System.currentTimeMillis()
            uiStateFlow.value = BestPhotoUiState(
                progress = BestPhotoProgress.downloadingModel(0),
                scoringStartedAtMillis = scoringStartedAtMillis
            )

            try {
                // A zero or negative target skips the library query and reports a finished, empty
                // result at 100 percent.
                if (targetCount <= 0) {
                    uiStateFlow.value = uiStateFlow.value.copy(
                        allPhotos = emptyList(),
                        bestPhotos = emptyList(),
                        progress = BestPhotoProgress(BestPhotoLoadingStage.FINALIZING, 100, null),
                        isAnalyzeDone = true
                    )
                    return@launch
                }

                // 扫描数量为目标数量的 5 倍，限制在 100..300 之间，且不超过 maxScanCount
                val scanCount = (targetCount * 5).coerceIn(100, 300).coerceAtMost(maxScanCount)

                // A photo is dropped if any filter in this list returns true; caller filters run
                // after the three built-in ones.
                val prePhotoFilters = listOf(
                    PhotoFilter.screenshotFilter(getApplication()),
                    PhotoFilter.extremeAspectRatioFilter(),
                    PhotoFilter.minimumSizeFilter()
                ) + additionalPrePhotoFilters

                // The repository query and the per-photo filtering run on the IO dispatcher, off
                // the main thread.
                val recentPhotos = withContext(Dispatchers.IO) {
                    if (scanCount <= 0) {
                        emptyList<LocalBeanPhotoAdapter>()
                    } else {
                        val repository = LocalRepositoryV2.instance
                        // The range 0 to now asks for the whole library; limiting the count
                        // happens only in the fold below.
                        val response = repository.searchPhotosByDateRange(0L, System.currentTimeMillis())
                        // An error is only logged; whatever data came back is still used.
                        response.error?.let { LoggerUtil.logException("BestPhotoViewModel", it) }
                        val rawCandidates = response.data.toList().map {
                            RecentLocalPhotoCandidate(
                                localBean = it,
                                adapter = it.toSmartAlbumPhoto() as LocalBeanPhotoAdapter
                            )
                        }
                        // Exclusion is by exact URI string match against the adapter's uri.
                        rawCandidates
                            .filter { candidate ->
                                val adapter = candidate.adapter
                                val excluded = excludeUriSet.contains(adapter.uri)
                                val filteredOut = prePhotoFilters.any { it.shouldFilterOut(adapter) }
                                !excluded && !filteredOut
                            }
                            .sortedByDescending { candidate ->
                                if (candidate.localBean.takenTime > 0) {
                                    candidate.localBean.takenTime
                                } else {
                                    candidate.localBean.addedTime * 1000L
                                }
                            }
                            .fold(mutableListOf<RecentLocalPhotoCandidate>() to mutableListOf<Long>()) { acc, candidate ->
                                val (selected, selectedTimes) = acc
                                // Once scanCount candidates are kept, every later, older candidate
                                // is passed over unchanged.
                                if (selected.size >= scanCount) {
                                    acc
                                } else {
                                    val takenTime = candidate.localBean.takenTime.takeIf { it > 0 }
                                    // Photos without a positive takenTime are always kept and
                                    // never enter selectedTimes, so they cannot block others.
                                    if (takenTime == null) {
                                        selected.add(candidate)
                                    } else if (selectedTimes.any { kotlin.math.abs(it - takenTime) <= 5_000L }) {
                                        Unit
                                    } else {
                                        selected.add(candidate)
                                        selectedTimes.add(takenTime)
                                    }
                                    selected to selectedTimes
                                }
                            }
                            .first
                            .sortedByDescending { candidate ->
                                if (candidate.localBean.takenTime > 0) {
                                    candidate.localBean.takenTime
                                } else {
                                    candidate.localBean.addedTime * 1000L
                                }
                            }
                            .take(scanCount)
                            .map { it.adapter }
                    }
                }

                // Counts candidates after filtering, spacing and the scanCount cap.
                uiStateFlow.value = uiStateFlow.value.copy(candidateTotalPhotoCount = recentPhotos.size)
                Log.d("BestPhotoViewModel", "getBestPhotosFromRecent: kept=${recentPhotos.size}, target=$targetCount, scanCount=$scanCount")

                // With no candidates left, the selection service is not called and the run ends at
                // 100 percent with an empty result.
                if (recentPhotos.isEmpty()) {
                    uiStateFlow.value = uiStateFlow.value.copy(
                        allPhotos = recentPhotos,
                        bestPhotos = emptyList(),
                        progress = BestPhotoProgress(BestPhotoLoadingStage.FINALIZING, 100, null),
                        isAnalyzeDone = true
                    )
                    return@launch
                }

                // Unlike the album path, this call also gets the target count, the caller's post
                // filters and a 45 second limit.
                val bestPhotos = photoSelectionService.selectBestPhotosForTargetCount(
                    photos = recentPhotos,
                    targetCount = targetCount,
                    postFilters = additionalPostPhotoFilters,
                    enableSimilarityDetection = useSimilarity,
                    similarityThreshold = similarityThreshold,
                    scoreProvider = { photo ->
                        favoritePhotoMode.adjustScore(photo, minScore)
                    },
                    onProgress = { newProgress ->
                        uiStateFlow.value = uiStateFlow.value.copy(progress = newProgress)
                    },
                    timeoutSeconds = 45L
                )
                Log.d("BestPhotoViewModel", "getBestPhotosFromRecent: selected=${bestPhotos.size}")

                val bestPhotoIds = bestPhotos.map { it.id }.toSet()
                // Only the scanned candidates are updated, and smartAlbumId is left untouched
                // because these photos belong to no album.
                recentPhotos.forEach { photo ->
                    photo.localBean.apply {
                        overallScore = photo.score
                        isBestPhoto = bestPhotoIds.contains(photo.id)
                        similarityGroup = photo.clusterId
                    }
                }

                // album stays null in this path, which is how the UI state marks a result that
                // came from recent photos.
                uiStateFlow.value = uiStateFlow.value.copy(
                    album = null,
                    allPhotos = recentPhotos,
                    bestPhotos = bestPhotos,
                    isAnalyzeDone = true
                )
            } catch (e: CancellationException) {
                Log.d("BestPhotoViewModel", "getBestPhotosFromRecent: cancelled")
                throw e
            } catch (e: Exception) {
                LoggerUtil.logException("BestPhotoViewModel", e)
                uiStateFlow.value = uiStateFlow.value.copy(
                    album = null,
                    allPhotos = emptyList(),
                    bestPhotos = emptyList(),
                    isAnalyzeDone = true
                )
            }
        }
    }
    
    /**
     * 处理智能相册照片，更新最佳照片标记
     * 利用 SmartAlbumBestPhotoCacheService 缓存
     * 
     * @param album 智能相册数据
     * @param photos 照片数据点数组
     */
    suspend fun processSmartAlbumPhotos(album: SmartAlbum, photos: List<LocalBeanPhotoAdapter>) {
        // 1. 检查 SmartAlbumBestPhotoCacheService 缓存
        val cachedBestPhotoUris = smartAlbumBestPhotoCache.getCachedBestPhotoUris(album.id)
        
        // 2. 从缓存的分数中更新照片数据(模型版本为 uiqa_uhd_0514_enc)
        photos.forEach { photo ->
            val score = photoScoreCache.getCachedPhotoScore(photo.uri, photo.localBean.modifiedTime,
                "uiqa_uhd_0514_enc") ?: 0f
            // The adapter and the bean both get the cached score; a cache miss for this URI,
            // modified time and model key yields 0 in both.
            photo.score = score
            photo.localBean.apply {
                overallScore = score
                // 更新最佳照片标记 - 检查是否在缓存的最佳照片 URI 列表中
                this.isBestPhoto = cachedBestPhotoUris?.contains(photo.uri) ?: false
                // Unlike the overall score, this runs on every call, and a null best-URI cache
                // marks every photo as not best.
                this.smartAlbumId = album.id
            }
        }
    }

    /**
     * 根据时间均匀采样照片，最多保留 1000 张
     */
    private fun samplePhotosByTime(photos: List<LocalBeanPhotoAdapter>): List<LocalBeanPhotoAdapter> {
        val size = 1000
        // Small lists are returned as-is, in their original order and without sorting.
        if (photos.size <= size) {
            return photos
        }
        
        // 根据 capturedAt 从小到大排序
        val sortedPhotos = photos.sortedBy { it.capturedAt }
        
        // 计算采样间隔
        val sampleInterval = sortedPhotos.size.toDouble() / size.toDouble()
        val sampledPhotos = ArrayList<LocalBeanPhotoAdapter>(size)
        
        for (i in 0 until 1000) {
            // Example with 2500 photos: the interval is 2.5, so i = 0, 1, 2 and 999 pick indices
            // 0, 2, 5 and 2497. The result always has exactly 1000 photos spread evenly over
            // capture time.
            val index = (i * sampleInterval).toInt().coerceAtMost(sortedPhotos.lastIndex)
            sampledPhotos.add(sortedPhotos[index])
        }
        
        return sampledPhotos
    }

    /**
     * Keeps the LocalBean for the time fields used in sorting and spacing, together with the
     * adapter used by filters and by the selection service.
     */
    data class RecentLocalPhotoCandidate(
        val localBean: LocalBean,
        val adapter: LocalBeanPhotoAdapter
    )
}

/**
 * Under BONUS_FAVORITE a favorite photo's score is raised to at least [minScore], so that it passes
 * the threshold; other photos and modes keep their score.
 */
private fun FavoritePhotoMode.adjustScore(photo: BestPhotoItem, minScore: Float): Float =
    if (this == FavoritePhotoMode.BONUS_FAVORITE && photo.isExcluded) maxOf(photo.score, minScore) else photo.score
