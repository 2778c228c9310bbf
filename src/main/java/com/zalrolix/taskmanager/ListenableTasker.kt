/*
 * Base for a unit of background work whose startWork returns a future that later completes with a
 * Result. A Result is either Success or Failure, each carrying output Data that defaults to
 * Data.EMPTY. setProgressAsync hands progress data for this task's id to the parameters' progress
 * updater on its background executor.
 */
package com.zalrolix.taskmanager

import android.content.Context
import com.google.common.util.concurrent.SettableFuture

abstract class ListenableTasker(
    val appContext: Context,
    val taskerParameters: TaskerParameters
) {

    var isStopped = false

    abstract fun startWork(): SettableFuture<Result>

    /**
     * The default cancel has no effect; CoroutineTasker overrides it to cancel its future.
     */
    open fun cancel() {

    }

    fun setProgressAsync(data: Data) {
        val progressUpdater = taskerParameters.progressUpdater
        val id = taskerParameters.id
        // A new future is made on each call and passed only to saveProgress; this method does not
        // return it.
        val future = SettableFuture.create<Void?>()
        // The progress is stored on the updater's background executor
        progressUpdater.taskExecutor.executeOnBackground(
            Runnable { progressUpdater.saveProgress(id, data, future) }
        )
    }

    sealed class Result {
        data class Success constructor(val outputData: Data = Data.EMPTY) : Result()
        data class Failure constructor(val outputData: Data = Data.EMPTY) : Result()

        companion object {
            /**
             * With JvmStatic and JvmOverloads, Java code can call Result.success() with or without
             * output data, and the same holds for failure.
             */
            @JvmStatic
            @JvmOverloads
            fun success(outputData: Data = Data.EMPTY): Success = Success(outputData)

            @JvmStatic
            @JvmOverloads
            fun failure(outputData: Data = Data.EMPTY): Failure = Failure(outputData)
        }
    }
}
