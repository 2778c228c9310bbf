/*
 * Runs one step of the task processor, picked by kind. PROCESS_TASK checks
 * processor.runningTaskers for taskId under processor.lock, and if no wrapper is there it builds a
 * TaskerWrapper, attaches a completion listener to its future and registers it, then runs it on
 * the configured task executor. STOP_BACKGROUND_TASK takes the wrapper out of the map under the
 * same lock and passes it to Processor.interruptTasker. Any other kind calls onExecuted(taskId) on
 * each of the processor's execution listeners.
 */
package com.zalrolix.taskmanager.impl

import com.zalrolix.taskmanager.Logger
import java.util.UUID

/**
 * The type of target depends on kind: a TaskManagerImpl for PROCESS_TASK and STOP_BACKGROUND_TASK,
 * and a Processor for any other value. A mismatch throws ClassCastException at the cast. For
 * PROCESS_TASK, taskId must parse as a UUID.
 */
class ProcessorTask(val target: Any, val taskId: String, val kind: Int) : Runnable {
    companion object {
        const val PROCESS_TASK = 0
        const val STOP_BACKGROUND_TASK = 1
        const val NOTIFY_PENDING_EXEC_LISTENER = 2
    }

    override fun run() {
        when (kind) {
            PROCESS_TASK -> {
                val processor = (target as TaskManagerImpl).processor
                // The check, the build and the map insert all happen under processor.lock, so two
                // runs for the same id cannot both register a wrapper. The early return leaves
                // run() entirely and skips both execute and the log.
                val wrapper = synchronized(processor.lock) {
                    val alreadyProcessing = synchronized(processor.lock) {
                        processor.runningTaskers.containsKey(taskId)
                    }
                    // The task is already being processed
                    if (alreadyProcessing) {
                        return
                    }
                    val newWrapper = TaskerWrapper(
                        processor.appContext,
                        processor.configuration,
                        processor.taskExecutor,
                        processor.scheduler,
                        taskId,
                        processor.datastore,
                        processor.taskManagerImpl.getEventListener(UUID.fromString(taskId))
                    )
                    val future = newWrapper.future
                    // The listener runs on the task executor when the wrapper's future completes.
                    future.addListener(Processor.FutureListener(processor, taskId, future), processor.configuration.taskExecutor)
                    processor.runningTaskers[taskId] = newWrapper
                    newWrapper
                }
                // The wrapper is executed only after the lock is released, so its run does not
                // hold processor.lock.
                processor.configuration.taskExecutor.execute(wrapper)
                Logger.getInstance().debug(Processor.TAG, "Processor: processing $taskId")
            }
            STOP_BACKGROUND_TASK -> {
                val processor = (target as TaskManagerImpl).processor
                synchronized(processor.lock) {
                    Logger.getInstance().debug(Processor.TAG, "Processor stopping background task $taskId")
                    // remove returns null when no wrapper is registered for taskId, and that null
                    // goes to interruptTasker unchanged.
                    Processor.interruptTasker(taskId, processor.runningTaskers.remove(taskId))
                }
            }
            else -> {
                val processor = target as Processor
                // Listeners are called in iteration order on the current thread, and this loop
                // does not take processor.lock.
                val iterator = processor.executionListeners.iterator()
                while (iterator.hasNext()) {
                    val listener: ExecutionListener = iterator.next()
                    listener.onExecuted(taskId)
                }
            }
        }
    }
}
