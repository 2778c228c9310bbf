package com.alnoro.jallator.workflow.pages.bestphoto

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.jallator.bestphoto.OrderedPhotoPostFilter
import com.alnoro.jallator.bestphoto.OrderedPhotoPreFilter
import com.alnoro.jallator.bestphoto.SimilarToOrderedPhotoFilter
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.BestPhotoProgress
import com.zalrolix.gallerylib.bestphoto.PhotoRepository
import com.zalrolix.gallerylib.bestphoto.PhotoSelectionService
import com.zalrolix.gallerylib.bestphoto.PostPhotoFilter
import com.zalrolix.gallerylib.smartalbum.LocalBeanPhotoAdapter
import com.zalrolix.gallerylib.smartalbum.AlbumId
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.SmartAlbumRepository
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * ViewModel for AI Best Photo selection.
 *
 * Responsibilities:
 * - Coordinates photo retrieval and selection logic.
 * - Manages analysis progress and results.
 * - Survives configuration changes.
 * - Bridges between repository data and domain logic.
 *
 * Design Notes:
 * - Single source of truth for Best Photo UI state.
 * - Delegates heavy lifting to PhotoSelectionService.
 * - Emits immutable state through StateFlow.
 */
class BestPhotoViewModel(application: Application) : AndroidViewModel(application) {

    /**  Repository for accessing device photo library */
    private val photoRepository = PhotoRepository(application)

    private val albumRepository = SmartAlbumRepository(application)

    /** Selection logic service */
    private val selectionService = PhotoSelectionService(application)

    /** Mutable UI state - ViewModel's internal state for AI processing */
    private val _bestPhotoState = MutableStateFlow(BestPhotoUiState())

    /** Immutable UI state exposed to Fragment - observes complete AI processing lifecycle */
    val bestPhotoStateFlow: StateFlow<BestPhotoUiState> = _bestPhotoState.asStateFlow()

    /** The running photo query or analysis; a new request cancels it. */
    private var analysisJob: Job? = null


    /**
     * Stays Loading until loadSmartAlbums emits Empty, Success or Error.
     */
    private val _smartAlbumState = MutableStateFlow<SmartAlbumState>(SmartAlbumState.Loading)
    val smartAlbumStateFlow: StateFlow<SmartAlbumState> = _smartAlbumState.asStateFlow()

    /**
     * selectedAlbumIds holds album ID strings that inheritAlbumSelections reads with
     * AlbumId.parse. An empty set is represented by the default state.
     */
    data class AlbumSelectionUiState(
        val isSelectionMode: Boolean = false,
        val selectedAlbumIds: Set<String> = emptySet()
    )

    private val _albumSelectionState = MutableStateFlow(AlbumSelectionUiState())
    val albumSelectionStateFlow: StateFlow<AlbumSelectionUiState> = _albumSelectionState.asStateFlow()

    //  External trigger for album highlighting
    private val _pendingAlbumId = MutableStateFlow<String?>(null)
    val pendingAlbumIdFlow: StateFlow<String?> = _pendingAlbumId.asStateFlow()

    //  Current album key for filter configuration
    private val _currentAlbumKey = MutableStateFlow<String>("uiqa_uhd_0514_enc")
    val albumKeyStateFlow: StateFlow<String> = _currentAlbumKey.asStateFlow()

    /**
     * Selected cell index in grid layout - ViewModel owns this state.
     * -1 indicates no selection
     */
    private val _selectedIndex = MutableStateFlow(-1)
    val selectedIndexStateFlow: StateFlow<Int> = _selectedIndex.asStateFlow()

    /**
     * Represents the current state of Best Photo analysis.
     */
    data class BestPhotoUiState(
        val allPhotos: List<BestPhotoItem> = emptyList(),  // analyzed photos
        val bestPhotos: List<BestPhotoItem> = emptyList(), // selected best photos
        val progress: Int = 0,                             // for processing progress
        val isAnalyzeDone: Boolean = false
    )

    /**
     * Analyzes the given photos and selects the best ones.
     *
     * Flow:
     * 1. Reset state if requested
     * 2. Validate photo list (empty check)
     * 3. Delegate to selection service for analysis
     * 4. Emit the result, or log the error
     */
    fun getBestPhotos(
        photosToAnalyze: List<BestPhotoItem>,
        excludeDuplicates: Boolean = true,
        useSimilarFilter: Boolean = false,
        minScore: Float = 0.59f,
        favoritePhotoMode: FavoritePhotoMode = FavoritePhotoMode.NONE,
        favoriteWeight: Float = 0.0f,
        resetBestPhotoState: Boolean = true
    ) {
        analysisJob?.cancel()
        analysisJob = viewModelScope.launch {

            try {
                // Initialize loading state
                if (resetBestPhotoState) {
                    // A full reset also clears allPhotos and bestPhotos from any previous run.
                    _bestPhotoState.value = BestPhotoUiState(progress = 0, isAnalyzeDone = false)
                }

                Log.d(TAG, "getRecentPhotos total ${photosToAnalyze.size} photos")

                // Validate photo list
                if (photosToAnalyze.isEmpty()) {
                    // Empty input finishes at once with no results. progress is left at its
                    // current value.
                    _bestPhotoState.value = _bestPhotoState.value.copy(isAnalyzeDone = true)
                    return@launch
                }

                // Get album key for filter configuration
                val albumKey = _currentAlbumKey.value

                val preFilters = listOf(
                    OrderedPhotoPreFilter()
                )

                // OrderedPhotoPostFilter always runs. SimilarToOrderedPhotoFilter is added after
                // it only when useSimilarFilter is set. Favorite photos get favoriteWeight only
                // when favoritePhotoMode is not NONE; otherwise their weight is 0.
                val postFilters: List<PostPhotoFilter> = if (useSimilarFilter) {
                    listOf(
                        OrderedPhotoPostFilter(),
                        SimilarToOrderedPhotoFilter()
                    )
                } else {
                    listOf(
                        OrderedPhotoPostFilter()
                    )
                }

                // Delegate to selection service
                val bestPhotos = selectionService.selectBestPhotos(
                    photosToAnalyze,
                    albumKey,
                    preFilters,
                    postFilters,
                    excludeDuplicates,
                    minScore,
                    { item: BestPhotoItem ->
                        val isFavorite = (item as? LocalBeanPhotoAdapter)?.localBean?.isFavorite == true
                        if (isFavorite && favoritePhotoMode != FavoritePhotoMode.NONE) favoriteWeight else 0f
                    },
                    { progress: BestPhotoProgress -> if (isActive) _bestPhotoState.value = _bestPhotoState.value.copy(progress = progress.getPercent()) }
                )

                Log.d(TAG, "selectBestPhotos got best ${bestPhotos.size} photos " +
                        "from ${photosToAnalyze.size} total photos")

                ensureActive()
                // Emit success state with selected photos
                _bestPhotoState.value = _bestPhotoState.value.copy(
                    allPhotos = photosToAnalyze,
                    bestPhotos = bestPhotos,
                    isAnalyzeDone = true
                )

            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // On failure the exception is logged and the analysis is marked done with the
                // state's current photos, so observers stop waiting.
                LoggerUtil.logException(TAG, e)
                _bestPhotoState.value = _bestPhotoState.value.copy(isAnalyzeDone = true)
            }
        }
    }

    fun toggleAlbumSelection(albumId: String) {
        val state = _albumSelectionState.value
        val newSelected = if (state.selectedAlbumIds.contains(albumId)) {
            state.selectedAlbumIds - albumId
        } else {
            state.selectedAlbumIds + albumId
        }

        // Deselecting the last album resets to the default state, which also leaves selection
        // mode. Otherwise isSelectionMode is kept unchanged.
        if (newSelected.isEmpty()) {
            _albumSelectionState.value = AlbumSelectionUiState()
        } else {
            _albumSelectionState.value = state.copy(selectedAlbumIds = newSelected)
        }
    }

    /** A long press starts selection mode with that album selected. */
    fun enterSelectionMode(albumId: String) {
        _albumSelectionState.value = AlbumSelectionUiState(isSelectionMode = true, selectedAlbumIds = setOf(albumId))
    }

    fun exitSelectionMode() {
        _albumSelectionState.value = AlbumSelectionUiState()
    }

    /** Runs the analysis the date-range page asks for: its dates, or the recent photos when it gives none. */
    fun selectBestPhotos(params: BestPhotoSelectionParams) {
        val startDate = params.startDate
        val endDate = params.endDate
        if (startDate != null && endDate != null) {
            getBestPhotosByDateRange(startDate, endDate, params.filterSimilarToOrderedPhotos, params.enableSimilarityDetection,
                params.similarityThreshold, params.favoritePhotoMode, params.favoritePhotoBonus)
        } else {
            getBestPhotosByRecent(params.filterSimilarToOrderedPhotos, params.enableSimilarityDetection,
                params.similarityThreshold, params.favoritePhotoMode, params.favoritePhotoBonus)
        }
    }

    private fun inheritAlbumSelections(newAlbums: List<SmartAlbum>) {
        val currentSelectedIds = _albumSelectionState.value.selectedAlbumIds
        if (currentSelectedIds.isEmpty()) return

        // IDs that AlbumId.parse cannot read (null) are dropped here and are not carried over.
        val parsedSelected = currentSelectedIds.mapNotNull {
            AlbumId.parse(it)
        }

        // If no selected ID parses, the current selection is left exactly as it was.
        if (parsedSelected.isEmpty()) {
            Log.d(TAG, "inheritAlbumSelections: Failed to parse selected album IDs")
            return
        }

        // New albums whose IDs do not parse can never inherit a selection.
        val newAlbumsWithParsedId = newAlbums.mapNotNull {
            val parsed = AlbumId.parse(it.id)
            if (parsed != null) parsed to it.id else null
        }

        val inheritedIds = mutableSetOf<String>()

        // A new album inherits the selection when its date range lies within a selected album's range
        for ((parsedNew, newIdStr) in newAlbumsWithParsedId) {
            for (parsedSel in parsedSelected) {
                // Containment is inclusive at both ends. A new album whose dates lie inside a
                // selected album's range, or match it exactly, inherits the selection. A partial
                // overlap does not. The first matching selected album is enough, hence the break.
                if (parsedNew.startDate >= parsedSel.startDate && parsedNew.endDate <= parsedSel.endDate) {
                    inheritedIds.add(newIdStr)
                    break
                }
            }
        }

        // Resetting to the default state also turns isSelectionMode off.
        if (inheritedIds.isEmpty()) {
            Log.d(TAG, "inheritAlbumSelections: No derived albums found, exiting selection mode")
            _albumSelectionState.value = AlbumSelectionUiState()
        } else {
            // The inherited set replaces the old selection. Selected IDs that have no contained
            // album in the new list are discarded.
            _albumSelectionState.value = _albumSelectionState.value.copy(selectedAlbumIds = inheritedIds)
            Log.d(TAG, "inheritAlbumSelections: ${currentSelectedIds.size} selected → ${inheritedIds.size} inherited")
        }
    }

    /**
     * Retrieves the best photos from a manually selected date range.
     */
    fun getBestPhotosByDateRange(
        startDate: LocalDate,
        endDate: LocalDate,
        useSimilarFilter: Boolean,
        excludeDuplicates: Boolean,
        minScore: Float,
        favoritePhotoMode: FavoritePhotoMode,
        favoriteWeight: Float
    ) {
        analysisJob?.cancel()
        analysisJob = viewModelScope.launch {
            // Reset state
            _bestPhotoState.value = BestPhotoUiState(progress = 0, isAnalyzeDone = false)

            val startMillis = startDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            // LocalTime.MAX ends the range at the last millisecond of endDate in local time, so a
            // one-day range spans the whole day. Both ends use the device's
            // default time zone.
            val endMillis = endDate.atTime(LocalTime.MAX).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

            // State is reset before this query so observers see progress 0 while it runs.
            // getBestPhotos below is told not to reset again, and it launches its own coroutine,
            // so this one finishes without waiting for the analysis.
            val photos = photoRepository.getPhotosInTimeRange(startMillis, endMillis)
            ensureActive()

            // Delegate logic directly to the selection handler
            getBestPhotos(
                photosToAnalyze = photos,
                useSimilarFilter = useSimilarFilter,
                excludeDuplicates = excludeDuplicates,
                minScore = minScore,
                favoritePhotoMode = favoritePhotoMode,
                favoriteWeight = favoriteWeight,
                resetBestPhotoState = false
            )
        }
    }

    /**
     * Retrieves the most recent photos and re-runs pipeline.
     */
    fun getBestPhotosByRecent(
        useSimilarFilter: Boolean,
        excludeDuplicates: Boolean,
        minScore: Float,
        favoritePhotoMode: FavoritePhotoMode,
        favoriteWeight: Float
    ) {
        analysisJob?.cancel()
        analysisJob = viewModelScope.launch {
            // Reset state
            _bestPhotoState.value = BestPhotoUiState(progress = 0, isAnalyzeDone = false)

            // Query the 1000 most recent photos
            val photos = photoRepository.getRecentPhotos(1000)
            ensureActive()

            // Delegate logic directly to the selection handler
            getBestPhotos(
                photosToAnalyze = photos,
                useSimilarFilter = useSimilarFilter,
                excludeDuplicates = excludeDuplicates,
                minScore = minScore,
                favoritePhotoMode = favoritePhotoMode,
                favoriteWeight = favoriteWeight,
                resetBestPhotoState = false
            )
        }
    }

    sealed class SmartAlbumState {
        data object Loading : SmartAlbumState()
        data class Success(val albums: List<SmartAlbum>) : SmartAlbumState()
        data class Error(val message: String) : SmartAlbumState()
        data object Empty : SmartAlbumState()
    }

    /**
     * Loads smart albums.
     * This method fetches recent photos and builds smart albums from them
     * through the album repository.
     */
    fun loadSmartAlbums() {
        viewModelScope.launch {
            _smartAlbumState.value = SmartAlbumState.Loading

            // catch() above only handles failures from the upstream flow. This try covers
            // getRecentPhotos and anything thrown inside the collector.
            try {
                val photos = photoRepository.getRecentPhotos(-1)
                // collectLatest cancels the handling of an earlier album result when a newer one
                // arrives, so only the latest list reaches the state.
                albumRepository.getSmartAlbums(photos)
                    .catch { e ->
                        _smartAlbumState.value = SmartAlbumState.Error(e.localizedMessage ?: "Unknown error")
                    }
                    .collectLatest { result ->
                        val albums = result.albums
                        if (albums.isEmpty()) {
                            _smartAlbumState.value = SmartAlbumState.Empty
                        } else {
                            // Selections are carried over before Success is emitted, so observers
                            // of the new album list never see IDs from the previous list.
                            inheritAlbumSelections(albums)
                            _smartAlbumState.value = SmartAlbumState.Success(albums)
                        }
                    }
            } catch (e: Exception) {
                _smartAlbumState.value = SmartAlbumState.Error(e.localizedMessage ?: "Unknown error")
            }
        }
    }

    companion object {
        private const val TAG = "BestPhotoViewModel"
    }
}
