/*
 * Launches the manager's background scoring as a child job of the given scope and waits up to
 * 480000 ms for it to finish. withTimeoutOrNull gives null only when the wait times out, and only
 * then is the job cancelled.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

private const val TAG = "PreScoreManager"

/**
 * Worker for [PreScoreManager.startTasks]: runs background scoring and cancels it
 * when it does not finish within the deadline.
 */
internal class StartTasksWorker(
    private val owner: PreScoreManager,
    private val maxPhotos: Int,
    private val sessionTag: String,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val job = coroutineScope.launch {
            owner.scoreUnscoredPhotosInBackground(
                syncedCount = maxPhotos,
                source = sessionTag,
            )
        }
        val completed = withTimeoutOrNull(480000L) { job.join() }
        if (completed == null) {
            Log.d(TAG, "startTasks: worker deadline (480000ms) exceeded, cancelling scoring")
            // Cancellation is cooperative, so scoring stops at its next suspension point or
            // isActive check.
            job.cancel()
        }
    }
}
