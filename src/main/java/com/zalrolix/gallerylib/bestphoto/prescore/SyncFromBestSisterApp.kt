/*
 * Copies scores and tracking tables into local storage from the sister app with the most scored
 * photos, but only when that app has more than the local cache. The counts come from countResults
 * calls that run concurrently under one shared semaphore. The result is the number of scores
 * synced, or 0 when there are no sister apps, none beats the local count, or the step that would
 * set it throws.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

internal suspend fun PreScoreManager.syncFromBestSisterApp(): Int = coroutineScope {
    if (sisterAppAuthorities.isEmpty()) return@coroutineScope 0

    val tStart = System.currentTimeMillis()
    Log.d("PreScoreManager", "syncFromBestSisterApp: start, sisterApps=${sisterAppAuthorities.size}")

    var totalSynced = 0
    try {
        val localCount = withContext(PreScoreManager.lowPriorityDispatcher) { getLocalScoredCount() }
        // Sister apps are queried in parallel, at most four at a time
        val parallelism = minOf(sisterAppAuthorities.size, 4)
        val limiter = Semaphore(parallelism)

        // If one count query fails, this scope cancels the other queries and rethrows into the
        // catch below.
        val countResults = coroutineScope {
            sisterAppAuthorities.map { appPackage ->
                async { countResults(limiter, appPackage) }
            }.awaitAll()
        }

        var bestApp: String? = null
        // The search starts at localCount and uses a strict comparison, so a sister app must have
        // more scores than local, and on a tie the earlier package wins. Example: local 50, with
        // A=50, B=70, C=70, selects B.
        var bestCount = localCount
        for ((pkg, count) in countResults) {
            if (count > bestCount) {
                bestCount = count
                bestApp = pkg
            }
        }

        if (bestApp != null) {
            Log.d(
                "PreScoreManager",
                "Syncing scores from $bestApp (count=$bestCount > local=$localCount)"
            )
            totalSynced = syncScoresFromApp(bestApp)
            val syncedTracking = syncTrackingTablesFromApp(bestApp)
            Log.d(
                "PreScoreManager",
                "syncFromBestSisterApp: syncedTrackingCount=$syncedTracking from $bestApp"
            )
        } else {
            Log.d(
                "PreScoreManager",
                "Local cache already has the highest coverage (count=$localCount), sync skipped"
            )
        }
    } catch (e: Exception) {
        // Failures are logged, not rethrown, so callers still get totalSynced as it stood.
        LoggerUtil.logException("PreScoreManager", e)
    }

    Log.d(
        "PreScoreManager",
        "syncFromBestSisterApp: done in ${System.currentTimeMillis() - tStart}ms"
    )
    totalSynced
}
