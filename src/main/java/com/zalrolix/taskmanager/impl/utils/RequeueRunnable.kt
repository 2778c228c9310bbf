/*
 * Enqueues a single request in its own data store transaction through the shared enqueue
 * extension, reschedules pending work when the request was new, and records SUCCESS or FAILURE on
 * its operation.
 */
package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.Operation
import com.zalrolix.taskmanager.TaskRequest
import com.zalrolix.taskmanager.impl.OperationImpl
import com.zalrolix.taskmanager.impl.Scheduler
import com.zalrolix.taskmanager.impl.TaskManagerImpl

class RequeueRunnable constructor(
    private val taskManager: TaskManagerImpl,
    private val request: TaskRequest
) : Runnable {

    val operation = OperationImpl()

    override fun run() {
        val dataStore = taskManager.dataStore
        try {
            // enqueue returns false when the spec id is already stored; scheduling is then
            // skipped, but the operation still reports SUCCESS.
            val hasEnqueued = dataStore.runInTransaction { taskManager.enqueue(request) }
            if (hasEnqueued == true) {
                Scheduler.reschedulePending(taskManager.configuration, dataStore, taskManager.scheduler)
            }
            operation.setState(Operation.State.SUCCESS)
        } catch (throwable: Throwable) {
            operation.setState(Operation.State.FAILURE(throwable))
        }
    }
}
