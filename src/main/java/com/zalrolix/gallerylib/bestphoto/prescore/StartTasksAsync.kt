/*
 * Runs startTasks on the low-priority dispatcher, suspending the caller until it finishes.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import kotlinx.coroutines.withContext

internal suspend fun PreScoreManager.startTasksAsync(source: String) {
    withContext(PreScoreManager.lowPriorityDispatcher) {
        startTasks(source)
    }
}
