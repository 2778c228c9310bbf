/*
 * Counts one sister app's scored photos while holding a semaphore permit, released in finally even
 * if the query throws.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import kotlinx.coroutines.sync.Semaphore

internal suspend fun PreScoreManager.countResults(
    limiter: Semaphore,
    appPackage: String
): Pair<String, Int> {
    limiter.acquire()
    return try {
        val count = queryScoredCountFromApp(appPackage)
        appPackage to count
    } finally {
        limiter.release()
    }
}
