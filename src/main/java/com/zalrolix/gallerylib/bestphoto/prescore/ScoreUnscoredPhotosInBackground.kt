/*
 * Scores unscored photos in rounds against a shared PreScoreManager, resetting its flags, source
 * and generation first and always returning its state to Idle at the end. Pre-filters are built
 * once and reused. Each round selects up to batchLimit photos, scores them, works out how many
 * succeeded from the growth of excludedUris, and sends a tracking event with the collected stats.
 * Rounds stop when nothing is left, on a cancel request, when the coroutine is no longer active,
 * or at the round cap.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.bestphoto.prescore.PreScoreManager.ScoringState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

private const val TAG = "PreScoreManager"

internal class ScoreUnscoredPhotosInBackground(
    private val owner: PreScoreManager,
    private val trackingSource: String,
    private val maxPhotosPerRound: Int,
    private val batchLimit: Int,
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        val startTime = System.currentTimeMillis()
        // Clears the shared cancel and sync flags left over from any earlier run.
        owner.cancelRequested.set(false)
        owner.syncInProgress.set(false)
        owner.source = trackingSource
        owner.scoringGeneration = maxPhotosPerRound
        Log.d(TAG, "scoreUnscoredPhotosInBackground: start, maxPhotosPerRound=$batchLimit, syncedFromSisterApp=$maxPhotosPerRound")
        try {
            var totalRounds = 0

            val prefiltered = owner.buildPreFilters() // loaded once before loop
            while (owner.scoringState != ScoringState.CancelRequested && coroutineScope.isActive) {
                totalRounds++
                val photosToScore = owner.selectUnscoredPhotos(batchLimit, prefiltered)
                Log.d(TAG, "scoreUnscoredPhotosInBackground: round $totalRounds selected=${photosToScore.size}")
                if (photosToScore.isEmpty()) {
                    Log.d(TAG, "scoreUnscoredPhotosInBackground: no more unscored photos, done after $totalRounds round(s)")
                    break
                }
                val beforeExcl = owner.excludedUris.size
                owner.scorePhotosInBatches(photosToScore)
                // Each new entry in excludedUris counts as one photo not scored: 20 selected with
                // exclusions rising from 10 to 13 gives 17.
                val roundScored = photosToScore.size - (owner.excludedUris.size - beforeExcl)
                Log.d(TAG, "scoreUnscoredPhotosInBackground: round $totalRounds scored=$roundScored")

                // A round that scored only one photo sends no event.
                if (roundScored > 1) {
                    val result = owner.collectScoringStats(maxPhotosPerRound)
                    owner.sendPrescoringTrackingEvent(result, trackingSource)
                }

                // The check follows the increment, so at most 101 rounds run.
                if (totalRounds > 100) break
            }
            if (owner.scoringState == ScoringState.CancelRequested) {
                Log.d(TAG, "scoreUnscoredPhotosInBackground: cancelled after $totalRounds round(s)")
            }
        } catch (e: Exception) {
            // Errors are logged and not rethrown, so the caller sees a normal return.
            LoggerUtil.logException(TAG, e)
        } finally {
            owner.scoringState = ScoringState.Idle
        }

        Log.d(TAG, "scoreUnscoredPhotosInBackground: done in ${System.currentTimeMillis() - startTime}ms")
    }
}
