/*
 * Runs a suspending doWork body as a coroutine and reports its Result through one settable future.
 * startWork launches doWork in a scope built on job and completes the future with the return value
 * or the thrown error. cancel only cancels the future; the listener added at construction then
 * cancels job, and with it the coroutine.
 */
package com.zalrolix.taskmanager

import com.zalrolix.taskmanager.ListenableTasker.Result
import android.content.Context
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class CoroutineTasker(
    appContext: Context,
    params: TaskerParameters
) : ListenableTasker(appContext, params) {

    val job: CompletableJob = Job()
    val future: SettableFuture<Result> = SettableFuture.create()

    init {
        // The listener runs on the background executor once the future completes in any way, but
        // it cancels job only when that completion was a cancellation.
        future.addListener(Runnable {
            if (future.isCancelled) job.cancel()
        }, taskerParameters.backgroundExecutor)
    }

    abstract suspend fun doWork(): Result

    final override fun startWork(): SettableFuture<Result> {
        CoroutineScope(job).launch {
            try {
                // Catching Throwable means a failing doWork still completes the future,
                // exceptionally, instead of leaving it pending.
                future.set(doWork())
            } catch (t: Throwable) {
                future.setException(t)
            }
        }
        return future
    }

    final override fun cancel() {
        future.cancel(false)
    }
}
