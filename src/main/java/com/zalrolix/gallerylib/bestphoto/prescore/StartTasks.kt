/*
 * Runs one pre-scoring pass: it checks gallery permission and the backend toggle, marks the
 * manager as running, imports scores from the best sister app, then scores the photos that remain.
 * A worker source also needs the model pack downloaded, scores through startTasksWorker and then
 * reports the collected stats. Any other source hands the synced count to
 * scoreUnscoredPhotosInBackground.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.zalrolix.gallerylib.bestphoto.BestPhotoModelPackManager
import com.zalrolix.gallerylib.bestphoto.prescore.PreScoreManager.ScoringState
import kotlinx.coroutines.coroutineScope

internal suspend fun PreScoreManager.startTasks(source: String) {
    val permissionUtil = PermissionUtil.getInstance()
    if (!permissionUtil.hasPermissionsMainGallery(context)) {
        Log.w("PreScoreManager", "startTasks does not have permission, return ")
        return
    }
    if (TogglesRepository.getToggleValue("backend_photo_score_switch")
    ) {
        // A worker run without a downloaded model pack is tracked and dropped, while other sources
        // continue without this check.
        if (source == "worker" && !BestPhotoModelPackManager
                .isDownloadCompleted(
                    context
                )
        ) {
            Log.w("PreScoreManager", "startTasks is not enable on toggle, return")
            TrackRepository.trackEventWithCallback("background_prescore_model_not_download", null)
            return
        }

        // A call made while scoringState is Running returns here, so passes do not overlap.
        if (scoringState == ScoringState.Running) {
            Log.d("PreScoreManager", "startTasks: already running, skip, state=$scoringState")
            return
        }
        scoringState = ScoringState.Running

        val tStart = System.currentTimeMillis()
        Log.d("PreScoreManager", "startTasks: start, source=$source")

        val scoredCount = syncFromBestSisterApp()
        if (source == "worker") {
            // coroutineScope waits for startTasksWorker and any children it starts in this scope,
            // so the stats below are collected only after scoring ends.
            coroutineScope {
                startTasksWorker(scoredCount, source)
            }
            val stats = collectScoringStats(scoredCount)
            sendPrescoringTrackingEvent(stats, source)
        } else {
            // The first parameter keeps its default value
            scoreUnscoredPhotosInBackground(syncedCount = scoredCount, source = source)
        }

        Log.d("PreScoreManager", "startTasks: done in ${System.currentTimeMillis() - tStart}ms")
    } else {
        Log.w("PreScoreManager", "startTasks is not enable on toggle, return")
    }
}
