package com.alnoro.jallator.workflow.pages.restoreorder

/**
 * Shared flag used to interrupt ongoing fork-join tasks.
 * Tasks check this flag to stop early.
 */
class ForkJoinTaskManager {
    /**
     * Volatile so a cancel written on one thread is seen by pool worker threads without locking.
     */
    @Volatile
    var cancelled = false
}
