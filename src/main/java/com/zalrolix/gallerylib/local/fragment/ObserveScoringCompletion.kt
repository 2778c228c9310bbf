/*
 * Refreshes the photos when scoring finishes, collecting only while the view is STARTED and
 * restarting on each return to STARTED.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlin.jvm.internal.Ref

internal suspend fun LocalRecentMonthPhotosPage.observeScoringCompletion() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        val previousScoring = Ref.BooleanRef()
        // Seeded from the current state, so a state already done at start causes no refresh.
        previousScoring.element = !recentMonthBestPhotoViewModel.uiState.value.isAnalyzeDone
        recentMonthBestPhotoViewModel.uiState.collect(ScoringFlowCollector(previousScoring, this@observeScoringCompletion))
    }
}
