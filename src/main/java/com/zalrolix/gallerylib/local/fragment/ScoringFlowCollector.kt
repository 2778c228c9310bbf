/*
 * Calls refreshPhotos when isAnalyzeDone turns from false to true, keeping the last state in a
 * shared BooleanRef.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthBestPhotoViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ScoringFlowCollector(
    private val previousScoring: Ref.BooleanRef,
    private val page: LocalRecentMonthPhotosPage
) : FlowCollector<RecentMonthBestPhotoViewModel.RecentMonthBestPhotoUiState> {
    override suspend fun emit(uiState: RecentMonthBestPhotoViewModel.RecentMonthBestPhotoUiState) {
        // For example, the states not done then done refresh once, while done then done do not.
        if (previousScoring.element && uiState.isAnalyzeDone) {
            page.refreshPhotos()
        }
        previousScoring.element = !uiState.isAnalyzeDone
    }
}
