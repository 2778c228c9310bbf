/*
 * Inputs for one best-photo selection run; either date may be null, unlike in the screen state.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import java.time.LocalDate

data class BestPhotoSelectionParams(
    val startDate: LocalDate?,
    val endDate: LocalDate?,
    val photoCount: Int,
    val enableSimilarityDetection: Boolean,
    val filterSimilarToOrderedPhotos: Boolean,
    val similarityThreshold: Float,
    val favoritePhotoMode: FavoritePhotoMode,
    val favoritePhotoBonus: Float,
)
