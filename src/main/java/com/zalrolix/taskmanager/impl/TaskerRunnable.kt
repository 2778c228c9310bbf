/*
 * Drives a single tasker run in one of two modes, chosen by which secondary constructor is used.
 * START_TASK calls startWork on the wrapper's tasker and stores the returned future on the
 * wrapper. It then queues NOTIFY_STARTED serially on the task executor and chains the outer
 * SettableFuture to the tasker's future; any throwable fails the outer future instead.
 * WAIT_TASK_FUTURE blocks on the outer future, records a successful result on the wrapper, logs
 * cancellation or failure, and then calls onTaskFinished in every case.
 */
package com.zalrolix.taskmanager.impl

import com.google.common.util.concurrent.SettableFuture
import com.zalrolix.taskmanager.ListenableTasker
import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.impl.model.TaskSpec
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

class TaskerRunnable private constructor(
    val kind: Int,
    val future: SettableFuture<ListenableTasker.Result>,
    val spec: TaskSpec,
    val wrapper: TaskerWrapper
) : Runnable {
    companion object {
        const val START_TASK = 0
        const val WAIT_TASK_FUTURE = 1
    }

    /**
     * Both secondary constructors take the same parameter types, so only their order selects the
     * kind: (future, spec, wrapper) gives WAIT_TASK_FUTURE and (spec, wrapper, future) gives
     * START_TASK.
     */
    constructor(future: SettableFuture<ListenableTasker.Result>, spec: TaskSpec, wrapper: TaskerWrapper) :
        this(WAIT_TASK_FUTURE, future, spec, wrapper)

    constructor(spec: TaskSpec, wrapper: TaskerWrapper, future: SettableFuture<ListenableTasker.Result>) :
        this(START_TASK, future, spec, wrapper)

    override fun run() {
        when (kind) {
            START_TASK -> {
                try {
                    Logger.getInstance().debug(TaskerWrapper.TAG, "Starting task for ${spec.taskerClassName}")
                    val tasker = wrapper.tasker
                    // If the tasker is null, taskerFuture becomes null. NOTIFY_STARTED is still
                    // queued, and the outer future is left unset.
                    wrapper.taskerFuture = tasker?.startWork()
                    wrapper.taskExecutor.executeSerially(TaskerWrapperAction(wrapper, TaskerWrapperAction.NOTIFY_STARTED))
                    val innerFuture = wrapper.taskerFuture
                    if (innerFuture != null) {
                        // setFuture makes the outer future complete with the inner future's value,
                        // exception or cancellation.
                        future.setFuture(innerFuture)
                    }
                } catch (e: Throwable) {
                    future.setException(e)
                }
            }
            else -> {
                val tag = TaskerWrapper.TAG
                try {
                    // get() blocks this thread until the future completes. On cancellation,
                    // interruption or failure, wrapper.result keeps its earlier value.
                    val result: ListenableTasker.Result = future.get()
                    Logger.getInstance().debug(tag, "${spec.taskerClassName} returned a $result result.")
                    wrapper.result = result
                } catch (e: CancellationException) {
                    Logger.getInstance().warning(tag, "${wrapper.taskDescription} was cancelled", e)
                } catch (e: InterruptedException) {
                    Logger.getInstance().error(tag, "${wrapper.taskDescription} failed because it threw an exception/error", e)
                } catch (e: ExecutionException) {
                    Logger.getInstance().error(tag, "${wrapper.taskDescription} failed because it threw an exception/error", e)
                } finally {
                    // This runs on every path, including exceptions not caught above, so the
                    // wrapper is told the task finished.
                    wrapper.onTaskFinished()
                }
            }
        }
    }
}
