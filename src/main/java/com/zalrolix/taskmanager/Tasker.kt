/*
 * Adapts a blocking doWork into ListenableTasker's asynchronous startWork. doWork runs on the
 * parameters' background executor, and its result or thrown error completes the future that
 * startWork returns at once.
 */
package com.zalrolix.taskmanager

import com.zalrolix.taskmanager.ListenableTasker.Result
import android.content.Context
import com.google.common.util.concurrent.SettableFuture

abstract class Tasker(
        appContext: Context,
        taskerParameters: TaskerParameters) : ListenableTasker(appContext, taskerParameters) {

    val future = SettableFuture.create<Result>()

    final override fun startWork(): SettableFuture<Result> {
        taskerParameters.backgroundExecutor.execute {
            try {
                future.set(doWork())
            } catch (throwable: Throwable) {
                future.setException(throwable)
            }
        }
        return future
    }

    abstract fun doWork(): Result
}
