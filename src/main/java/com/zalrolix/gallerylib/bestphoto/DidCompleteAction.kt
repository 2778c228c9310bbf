/*
 * Runs the batch action so the timeout wrapper gets a non-null result.
 */
package com.zalrolix.gallerylib.bestphoto

class DidCompleteAction(
    private val runBatches: RunBatchesAction
) {
    suspend fun run() {
        runBatches.run()
    }
}
