/*
 * Holds the custom-date-range screen's state, with required start and end dates, the selection and
 * similarity settings, and the chosen quick-select option. The companion supplies the default
 * favorite mode and quick option.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import java.time.LocalDate

data class CustomDateRangeUiState(
    val selectedStartDate: LocalDate,
    val selectedEndDate: LocalDate,
    val selectionCount: Int,
    val enableSimilarityDetection: Boolean,
    val filterSimilarToOrderedPhotos: Boolean,
    val similarityThreshold: Float,
    val favoritePhotoMode: FavoritePhotoMode,
    val favoritePhotoBonus: Float,
    val selectedQuickOption: QuickSelectOption,
) {
    companion object {
        val DEFAULT_FAVORITE_PHOTO_MODE = FavoritePhotoMode.BONUS_FAVORITE
        val DEFAULT_QUICK_SELECT_OPTION = QuickSelectOption.ONE_MONTH
    }
}
