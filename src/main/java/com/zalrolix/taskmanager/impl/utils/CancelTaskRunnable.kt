/*
 * Base for cancel jobs: subclasses put their work in execute(), and run() turns the result into an
 * Operation state and logs failures. The shared cancelTask marks one stored spec CANCELLED, stops
 * it in the processor and scheduler when it may be active, and notifies its event listener. The
 * factory functions return the tag variant or the task-id variant.
 */
package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.Operation
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.OperationImpl
import com.zalrolix.taskmanager.impl.TaskManagerImpl
import java.util.UUID

abstract class CancelTaskRunnable : Runnable {

    /**
     * Receives one state per run() call: SUCCESS when execute() returns, or FAILURE holding the
     * throwable otherwise.
     */
    val operation = OperationImpl()

    abstract fun execute()

    /**
     * Final, so every subclass shares this handling; any Throwable, errors included, is caught,
     * stored and logged rather than rethrown to the executing thread.
     */
    final override fun run() {
        try {
            execute()
            operation.setState(Operation.State.SUCCESS)
        } catch (throwable: Throwable) {
            operation.setState(Operation.State.FAILURE(throwable))
            Logger.getInstance().error(TAG, "CancelTaskRunnable get error ", throwable)
        }
    }

    companion object{
        private val TAG = Logger.makeTag(CancelTaskRunnable::class.java.simpleName)

        /** Cancels every spec tagged [tag]; RUNNING ones only when [includeRunning]. */
        fun forTag(tag: String, taskManager: TaskManagerImpl, includeRunning: Boolean): CancelTaskRunnable =
            CancelForTag(taskManager, tag, includeRunning)

        /** Cancels every spec recorded for each id in [taskIds]; RUNNING ones only when [includeRunning]. */
        fun forTaskIds(taskIds: ArrayList<String>, taskManager: TaskManagerImpl, includeRunning: Boolean): CancelTaskRunnable =
            CancelForTaskIds(taskManager, taskIds, includeRunning)

        /**
         * Returns with no effect when no spec is stored under the id. States other than SUCCEEDED
         * and FAILED become CANCELLED, with finish and update times set from one clock reading.
         */
        fun cancelTask(taskManagerImpl: TaskManagerImpl, taskSpecId: String){
            val webTaskSpecDao = taskManagerImpl.dataStore.taskSpecDao
            val webTaskIdInfoDao = taskManagerImpl.dataStore.taskIdInfoDao
            with(taskManagerImpl) {
                val workSpec = webTaskSpecDao.getTaskSpec(taskSpecId)
                if (workSpec != null){
                    val state = workSpec.state
                    if (state != TaskInfo.State.SUCCEEDED && state != TaskInfo.State.FAILED){
                        webTaskSpecDao.updateState(TaskInfo.State.CANCELLED, taskSpecId)
                        val currentAt = System.currentTimeMillis()
                        webTaskSpecDao.setFinishTime(currentAt, taskSpecId)
                        webTaskSpecDao.setUpdateTime(currentAt, taskSpecId)
                        // Uses the state read before the update. Only a RUNNING spec, or an
                        // ENQUEUED one whose scheduledAt is not -1, is cancelled in the processor
                        // and scheduler; an ENQUEUED spec with scheduledAt -1 only changes state.
                        if (state == TaskInfo.State.RUNNING || (state == TaskInfo.State.ENQUEUED && workSpec.scheduledAt != -1L)) {
                            processor.cancel(taskSpecId)
                            scheduler.cancel(taskSpecId)
                        }
                    }
                    // Reached for any stored spec, finished ones included, and the listener is
                    // called only when a task id link exists. UUID.fromString throws
                    // IllegalArgumentException for an id not in UUID form.
                    val taskSpecUUID = UUID.fromString(taskSpecId)
                    val taskId = webTaskIdInfoDao.findTaskId(taskSpecId)
                    if (taskId != null) {
                        getEventListener(taskSpecUUID)?.onCancelled(taskSpecUUID, taskId)
                    }
                }
            }
        }
    }
}
