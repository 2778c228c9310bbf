/*
 * Stores task requests and, when anything new was stored, asks the Scheduler to reschedule pending
 * work. The enqueue extension does the per-request writes, while EnqueueRunnable calls it for a
 * batch in one data store transaction and reports the outcome through its operation. The duplicate
 * check makes a repeated spec id a no-op.
 */
package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.Operation
import com.zalrolix.taskmanager.TaskRequest
import com.zalrolix.taskmanager.impl.OperationImpl
import com.zalrolix.taskmanager.impl.Scheduler
import com.zalrolix.taskmanager.impl.TaskManagerImpl
import com.zalrolix.taskmanager.impl.model.TaskIdInfo
import com.zalrolix.taskmanager.impl.model.TaskTag
import java.util.UUID

/**
 * Stores the request's spec, stamped with the enqueue time, with its tags and its task id link,
 * and tells its listener. A spec already stored under the same id is left as it is, and false is
 * returned.
 */
internal fun TaskManagerImpl.enqueue(request: TaskRequest): Boolean {
    val specId = request.spec.id
    // Checked before any insert, so a duplicate writes no tag or id rows and fires no listener.
    if (dataStore.taskSpecDao.getTaskSpec(specId) != null) {
        return false
    }
    val now = System.currentTimeMillis()
    // Both timestamps come from one clock reading, so a fresh spec starts with createAt equal to
    // updateAt.
    dataStore.taskSpecDao.insert(request.spec.copy(createAt = now, updateAt = now))
    request.tags.forEach { dataStore.taskTagDao.insert(TaskTag(it, specId)) }
    dataStore.taskIdInfoDao.insert(TaskIdInfo(request.taskId, specId))
    getEventListener(UUID.fromString(specId))?.onEnqueued(UUID.fromString(specId), request.taskId)
    return true
}

class EnqueueRunnable
constructor(
    private val taskManager: TaskManagerImpl,
    private val requests: List<TaskRequest>
) : Runnable {

    val operation = OperationImpl()

    override fun run() {
        try {
            // One transaction covers the whole batch, and enqueued ends true if any request was
            // stored; for example, three requests where two ids already exist still give true.
            val hasEnqueued = taskManager.dataStore.runInTransaction {
                var enqueued = false
                for (req in requests) {
                    if (taskManager.enqueue(req)) enqueued = true
                }
                enqueued
            }
            // If every request was a duplicate, the scheduler is not touched.
            if (hasEnqueued == true) {
                Scheduler.reschedulePending(
                    taskManager.configuration,
                    taskManager.dataStore,
                    taskManager.scheduler
                )
            }
            operation.setState(Operation.State.SUCCESS)
        } catch (throwable: Throwable) {
            // Failures in the transaction or in rescheduling are only stored in the operation;
            // nothing is logged here.
            operation.setState(Operation.State.FAILURE(throwable))
        }
    }
}
