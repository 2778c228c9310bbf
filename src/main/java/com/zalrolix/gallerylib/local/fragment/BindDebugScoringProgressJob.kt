/*
 * Renders debug scoring progress for this page's month count into the given views while the view
 * lifecycle is at least STARTED.
 */
package com.zalrolix.gallerylib.local.fragment

import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun LocalRecentMonthPhotosPage.bindDebugScoringProgressJob(
    progressBar: ProgressBar,
    statusView: TextView
) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        recentMonthBestPhotoViewModel.debugScoringUiState.collect { state ->
            if (state.months == null || state.months != this@bindDebugScoringProgressJob.months) {
                // Skips states whose months are null or differ from this page's months.
                return@collect
            }
            renderDebugScoringProgress(state, progressBar, statusView)
        }
    }
}
