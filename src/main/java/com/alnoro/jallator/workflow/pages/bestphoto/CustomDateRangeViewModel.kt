package com.alnoro.jallator.workflow.pages.bestphoto

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Holds the best-photo range settings, loaded from the data store and saved on every change.
 */
class CustomDateRangeViewModel(application: Application) : AndroidViewModel(application) {
    private val dataStore = CustomDateRangeDataStore(application)

    /**
     * These defaults hold until all eight stored flows have produced a value.
     */
    val _uiState = MutableStateFlow(
        CustomDateRangeUiState(
            selectionCount = 200,
            enableSimilarityDetection = true,
            filterSimilarToOrderedPhotos = true,
            similarityThreshold = 0.59f,
            favoritePhotoMode = CustomDateRangeUiState.DEFAULT_FAVORITE_PHOTO_MODE,
            favoritePhotoBonus = 0.05f,
            selectedQuickOption = CustomDateRangeUiState.DEFAULT_QUICK_SELECT_OPTION,
            selectedStartDate = LocalDate.now().minusMonths(1), // Default values, will be overridden
            selectedEndDate = LocalDate.now()                  // Default values, will be overridden
        )
    )
    val uiState: StateFlow<CustomDateRangeUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            val flows = arrayOf(
                dataStore.selectionCountFlow,
                dataStore.enableSimilarityDetectionFlow,
                dataStore.filterSimilarToOrderedPhotosFlow,
                dataStore.similarityThresholdFlow,
                dataStore.favoritePhotoModeFlow,
                dataStore.favoritePhotoBonusFlow,
                dataStore.selectedQuickOptionFlow,
                dataStore.customDateRangeFlow
            )

            // combine emits only after every flow has emitted once, and values arrive in the
            // array's order, so the casts below must follow the same order when flows are added or
            // moved.
            combine(*flows) { values ->
                val selectionCount = values[0] as Int
                val enableSimilarityDetection = values[1] as Boolean
                val filterSimilarToOrderedPhotos = values[2] as Boolean
                val similarityThreshold = values[3] as Float
                val favoritePhotoMode = values[4] as com.alnoro.jallator.workflow.pages.bestphoto.FavoritePhotoMode
                val favoritePhotoBonus = values[5] as Float
                val selectedQuickOption = values[6] as QuickSelectOption
                @Suppress("UNCHECKED_CAST")
                val customDateRange = values[7] as Pair<LocalDate, LocalDate>?

                // Quick options are recomputed from today's date on every emission, so a stored
                // option gives a range ending today.
                // For CUSTOM the stored dates are used; for NONE, or CUSTOM with no stored dates,
                // the range already in memory is kept.
                val dateRange = calculateDateRangeForQuickOption(selectedQuickOption)
                    ?: customDateRange?.takeIf { selectedQuickOption == QuickSelectOption.CUSTOM }
                val currentUiState = _uiState.value

                CustomDateRangeUiState(
                    selectedStartDate = dateRange?.first ?: currentUiState.selectedStartDate, // Use calculated or current date
                    selectedEndDate = dateRange?.second ?: currentUiState.selectedEndDate,     // Use calculated or current date
                    selectionCount = selectionCount,
                    enableSimilarityDetection = enableSimilarityDetection,
                    filterSimilarToOrderedPhotos = filterSimilarToOrderedPhotos,
                    similarityThreshold = similarityThreshold,
                    favoritePhotoMode = favoritePhotoMode,
                    favoritePhotoBonus = favoritePhotoBonus,
                    selectedQuickOption = selectedQuickOption
                )
            }.distinctUntilChanged().collect { newState ->
                _uiState.value = newState
            }
        }
    }

    /**
     * Returns null for NONE and CUSTOM. minusMonths clamps to the shorter month, so a day past its end
     * becomes that month's last day.
     */
    private fun calculateDateRangeForQuickOption(option: QuickSelectOption): Pair<LocalDate, LocalDate>? {
        val today = LocalDate.now()
        return when (option) {
            QuickSelectOption.ONE_MONTH -> Pair(today.minusMonths(1), today)
            QuickSelectOption.THREE_MONTHS -> Pair(today.minusMonths(3), today)
            QuickSelectOption.SIX_MONTHS -> Pair(today.minusMonths(6), today)
            QuickSelectOption.ONE_YEAR -> Pair(today.minusYears(1), today)
            QuickSelectOption.NONE, QuickSelectOption.CUSTOM -> null
        }
    }

    fun setEnableSimilarityDetection(enable: Boolean) {
        val currentFilterState = _uiState.value.filterSimilarToOrderedPhotos
        // Turning similarity detection off also turns the ordered-photo filter off; turning it
        // back on leaves the filter as it was.
        val newFilterState = if (!enable) false else currentFilterState
        _uiState.value = _uiState.value.copy(
            enableSimilarityDetection = enable,
            filterSimilarToOrderedPhotos = newFilterState
        )
        // The in-memory state changes at once; saving runs afterwards on the view model scope.
        viewModelScope.launch {
            dataStore.saveEnableSimilarityDetection(enable)
            // If enable is false, we also need to update the persisted filter state
            if (!enable) {
                dataStore.saveFilterSimilarToOrderedPhotos(false)
            }
        }
    }

    fun setFavoritePhotoBonus(bonus: Float) {
        _uiState.value = _uiState.value.copy(favoritePhotoBonus = bonus)
        viewModelScope.launch {
            dataStore.saveFavoritePhotoBonus(bonus)
        }
    }

    fun setFavoritePhotoMode(mode: com.alnoro.jallator.workflow.pages.bestphoto.FavoritePhotoMode) {
        _uiState.value = _uiState.value.copy(favoritePhotoMode = mode)
        viewModelScope.launch {
            dataStore.saveFavoritePhotoMode(mode)
        }
    }

    fun setFilterSimilarToOrderedPhotos(filter: Boolean) {
        _uiState.value = _uiState.value.copy(filterSimilarToOrderedPhotos = filter)
        viewModelScope.launch {
            dataStore.saveFilterSimilarToOrderedPhotos(filter)
        }
    }

    /**
     * Only the option is saved; the computed dates are not. The dates of a custom range are saved
     * by setDateRange.
     */
    fun setSelectedQuickOption(option: QuickSelectOption) {
        val dateRange = calculateDateRangeForQuickOption(option)
        if (dateRange != null) {
            _uiState.value = _uiState.value.copy(
                selectedStartDate = dateRange.first,
                selectedEndDate = dateRange.second,
                selectedQuickOption = option
            )
        } else {
            // For a custom range only the option changes; the current dates are kept
            _uiState.value = _uiState.value.copy(selectedQuickOption = option)
        }
        viewModelScope.launch {
            dataStore.saveSelectedQuickOption(option)
        }
    }

    /** Dates picked by hand make the range a custom one. */
    fun setDateRange(startDate: LocalDate, endDate: LocalDate) {
        _uiState.value = _uiState.value.copy(
            selectedStartDate = startDate,
            selectedEndDate = endDate,
            selectedQuickOption = QuickSelectOption.CUSTOM
        )
        viewModelScope.launch {
            dataStore.saveCustomDateRange(startDate, endDate)
        }
    }

    fun setSelectionCount(count: Int) {
        _uiState.value = _uiState.value.copy(selectionCount = count)
        viewModelScope.launch {
            dataStore.saveSelectionCount(count)
        }
    }

    fun setSimilarityThreshold(threshold: Float) {
        _uiState.value = _uiState.value.copy(similarityThreshold = threshold)
        viewModelScope.launch {
            dataStore.saveSimilarityThreshold(threshold)
        }
    }
}
