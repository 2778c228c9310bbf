/*
 * Base for retry jobs: subclasses gather RetryParams in execute(), and retryTasks rebuilds a
 * TaskRequest for each failed or cancelled spec and enqueues them together. run() converts the
 * result of execute() into an Operation state and logs failures. RetryParams is a value holder
 * compared by all three of its fields.
 */
package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.Operation
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.TaskRequest
import com.zalrolix.taskmanager.impl.OperationImpl
import com.zalrolix.taskmanager.impl.TaskManagerImpl

abstract class RetryRunnable : Runnable {

    val operation = OperationImpl()

    abstract fun execute()

    /**
     * Any Throwable from execute(), such as a class-loading error from retryTasks, is stored as
     * FAILURE and logged instead of thrown.
     */
    final override fun run() {
        try {
            execute()
            operation.setState(Operation.State.SUCCESS)
        } catch (throwable: Throwable) {
            operation.setState(Operation.State.FAILURE(throwable))
            Logger.getInstance().error(TAG, "RetryRunnable get error ", throwable)
        }
    }

    /**
     * Equality and hashing cover taskId, taskSpecId and retryTag, so two params are equal only
     * when all three match.
     */
    class RetryParams(val taskId: String, val taskSpecId: String, val retryTag: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RetryParams) return false

            if (taskId != other.taskId) return false
            if (taskSpecId != other.taskSpecId) return false
            if (retryTag != other.retryTag) return false

            return true
        }

        /**
         * Combines the three field hashes with the multiplier 31, in the same field order that
         * equals compares.
         */
        override fun hashCode(): Int {
            var result = taskId.hashCode()
            result = 31 * result + taskSpecId.hashCode()
            result = 31 * result + retryTag.hashCode()
            return result
        }

        override fun toString(): String {
            return "RetryParams(taskId=$taskId, taskSpecId=$taskSpecId, retryTag=$retryTag)"
        }
    }

    companion object {
        private val TAG = Logger.makeTag(RetryRunnable::class.java.simpleName)

        /** Retries every spec recorded for [taskId]; the new requests carry [retryTag]. */
        fun forTaskId(taskId: String, retryTag: String, taskManager: TaskManagerImpl): RetryRunnable =
            RetryForTaskId(taskManager, taskId, retryTag)

        /** Retries every spec of each id in [taskIds], enqueued together; tagged [retryTag]. */
        fun forTaskIds(taskIds: ArrayList<String>, retryTag: String, taskManager: TaskManagerImpl): RetryRunnable =
            RetryForTaskIds(taskManager, taskIds, retryTag)

        /**
         * Specs that are missing, or in any state other than FAILED or CANCELLED, are skipped.
         * Each kept spec yields a request for the same task class, input and task id, carrying its
         * old tags plus retryTag when retryTag is non-empty.
         */
        fun retryTasks(instance: TaskManagerImpl, retryParams: List<RetryParams>) {
            with(instance) {
                val database = dataStore
                val reqList = mutableListOf<TaskRequest>()
                retryParams.forEach { param ->
                    val taskId = param.taskId
                    val taskSpecId = param.taskSpecId
                    val retryTag = param.retryTag
                    val taskSpecDao = database.taskSpecDao
                    val taskTagDao = database.taskTagDao
                    val taskSpec = taskSpecDao.getTaskSpec(taskSpecId)
                    val tags = mutableListOf<String>()
                    tags.addAll(taskTagDao.getTags(taskSpecId))
                    // An empty retryTag adds nothing, so the subclasses' default value leaves the
                    // tags unchanged.
                    if (retryTag.isNotEmpty()) {
                        tags.add(retryTag)
                    }
                    if (taskSpec != null) {
                        if (taskSpec.state == TaskInfo.State.FAILED || taskSpec.state == TaskInfo.State.CANCELLED) {
                            // Class.forName loads the stored class name; a name that does not
                            // resolve throws, which ends the whole batch before anything is
                            // enqueued.
                            val builder = TaskRequest.Builder(Class.forName(taskSpec.taskerClassName), taskId)
                            builder.setInputData(taskSpec.input)
                            builder.addTags(*tags.toTypedArray())
                            // Both retry flags are set on the builder's spec before the request is
                            // built from it.
                            builder.spec = builder.spec.copy(isRetry = true, isManualRetry = true)
                            reqList.add(TaskRequest(builder))
                        }
                    }
                }

                // When no spec qualifies, enqueueAll is never called.
                if (reqList.isNotEmpty())
                    instance.enqueueAll(reqList)
            }
        }
    }
}
