/*
 * Tracks the taskers currently running, keyed by TaskSpec id, and stops or retires them under one
 * lock. cancel records the id as cancelled, drops its wrapper from the running map and interrupts
 * it. A FutureListener waits for a tasker's future and then calls onExecuted, which drops the
 * wrapper and posts a ProcessorTask to the main thread.
 */
package com.zalrolix.taskmanager.impl

import android.content.Context
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.zalrolix.taskmanager.ListenableTasker
import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.TaskConfiguration
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.utils.taskexecutor.TaskManagerTaskExecutor
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ExecutionException

class Processor(
        val taskManagerImpl: TaskManagerImpl,
        val appContext: Context,
        val configuration: TaskConfiguration,
        val taskExecutor: TaskManagerTaskExecutor,
        val datastore: TaskDataStore,
        val scheduler: Scheduler.DefaultScheduler): ExecutionListener {

    companion object {
        @JvmField
        val TAG = Logger.makeTag("Processor")

        /**
         * Interrupts a TaskSpec's [ListenableTasker].
         *
         * @param workSpecId the TaskSpec ID
         * @param tasker the [TaskerWrapper] running it, or null
         * @return true if a [TaskerWrapper] was found and interrupted
         */
        @JvmStatic
        fun interruptTasker(workSpecId: String, tasker: TaskerWrapper?): Boolean {
            if (tasker != null) {
                tasker.interrupted = true
                tasker.abortIfInterrupted()
                val future = tasker.taskerFuture
                // Read before cancel(true), because a cancelled future reports isDone as true and
                // would hide whether the work had already finished; a null future counts as not
                // done.
                val isDone = future?.isDone ?: false
                future?.cancel(true)
                val t = tasker.tasker
                // The tasker's own cancel runs only when work was still in progress; for example,
                // a future that already completed with a result skips it and only logs.
                if (t != null && !isDone) {
                    t.cancel()
                } else {
                    Logger.getInstance().debug(TaskerWrapper.TAG, "TaskSpec " + tasker.taskSpecId + " is already done. Not interrupting.")
                }
                Logger.getInstance().debug(TAG, "TaskerWrapper interrupted for $workSpecId")
                // Returns true whenever a wrapper was given, whether or not its work was still
                // running.
                return true
            } else {
                Logger.getInstance().debug(TAG, "TaskerWrapper could not be found for $workSpecId")
                return false
            }
        }
    }

    class FutureListener(
            val executionListener: ExecutionListener,
            val taskSpecId: String,
            future: SettableFuture<*>): Runnable {

        val future: ListenableFuture<*> = future

        override fun run() {
            try {
                // Blocks the thread running this Runnable until the future completes; interruption
                // and failure are swallowed so that onExecuted is still called in both cases.
                future.get()
            } catch (ignored: InterruptedException) {
            } catch (ignored: ExecutionException) { }
            executionListener.onExecuted(taskSpecId)
        }
    }

    /**
     * Guards runningTaskers and cancelledIds in onExecuted and cancel.
     */
    val lock = Any()
    val runningTaskers = HashMap<String, TaskerWrapper>()
    val cancelledIds = HashSet<String>()
    val pendingIds = ArrayList<String>()
    /** Told on the main thread after each task has run. */
    val executionListeners = java.util.concurrent.CopyOnWriteArrayList<ExecutionListener>()

    override fun onExecuted(taskSpecId: String) {
        synchronized(lock) {
            runningTaskers.remove(taskSpecId)

            Logger.getInstance().debug(Processor.TAG, "Processor $taskSpecId executed")

            // Posted after the wrapper is removed, so the id is already gone from runningTaskers
            // by the time the task is queued.
            taskExecutor.postToMainThread(ProcessorTask(this, taskSpecId, 2))
        }
    }

    fun cancel(id: String) {
        synchronized(lock) {
            Logger.getInstance().debug(Processor.TAG, "Processor cancelling $id")

            // Recorded before the lookup, so the id stays marked cancelled even when no wrapper is
            // running and interruptTasker returns false.
            cancelledIds.add(id)
            val tasker = runningTaskers.remove(id)
            interruptTasker(id, tasker)
        }
    }

}
