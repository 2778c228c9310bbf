package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.Operation
import com.zalrolix.taskmanager.TaskRequest
import com.zalrolix.taskmanager.impl.OperationImpl
import com.zalrolix.taskmanager.impl.Scheduler
import com.zalrolix.taskmanager.impl.TaskManagerImpl

class EnqueueRunnable
constructor(
    private val taskManager: TaskManagerImpl,
    private val requests: List<TaskRequest>
) : Runnable {

    val operation = OperationImpl()

    override fun run() {
        try {
            // All requests are enqueued in one transaction, and the result is true if at least one
            // request was enqueued.
            val hasEnqueued = taskManager.dataStore.runInTransaction {
                var enqueued = false
                for (req in requests) {
                    if (enqueue(req)) enqueued = true
                }
                enqueued
            }
            // Pending work is rescheduled only when this batch actually enqueued something.
            if (hasEnqueued == true) {
                Scheduler.reschedulePending(
                    taskManager.configuration,
                    taskManager.dataStore,
                    taskManager.scheduler
                )
            }
            // Failures are recorded in operation, not thrown or logged.
            operation.setState(Operation.State.SUCCESS)
        } catch (throwable: Throwable) {
            operation.setState(Operation.State.FAILURE(throwable))
        }
    }
}
