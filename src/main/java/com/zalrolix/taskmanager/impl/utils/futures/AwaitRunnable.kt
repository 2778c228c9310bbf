/*
 * A Runnable whose catch block sorts what it caught: a CancellationException takes its own branch,
 * and any other throwable becomes a failed Result that holds its cause, or the throwable itself if
 * it has none.
 */
package com.zalrolix.taskmanager.impl.utils.futures

import java.util.concurrent.CancellationException

class AwaitRunnable: Runnable {
    override fun run() {
        try {
            Result.success(throw NullPointerException())
        } catch (t: Throwable) {
            // Unwrap the failure cause, falling back to the throwable itself
            val exception = t.cause ?: t
            // The check is on the caught t, not on the unwrapped exception, so a
            // CancellationException that is only the cause of another throwable goes to the
            // failure branch.
            when (t) {
                is CancellationException -> throw NullPointerException()
                else -> Result.failure<Unit>(exception)
            }
            throw NullPointerException()
        }
    }
}
