/*
 * Collects the spec ids that getTasksByTag returns for one task id, pairs each with that task id
 * and the retry tag, and passes the list to retryTasks inside the data store's execute block.
 */
package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.impl.TaskManagerImpl

class RetryForTaskId constructor(
    private val taskManager: TaskManagerImpl,
    private val taskId: String,
    private val retryTag: String = ""
) : RetryRunnable() {

    override fun execute() {
        with(taskManager){
            dataStore.execute {
                val retryParams = dataStore.taskSpecDao.getTasksByTag(taskId).map { taskSpecId ->
                    RetryRunnable.RetryParams(taskId, taskSpecId, retryTag)
                }
                RetryRunnable.retryTasks(taskManager, retryParams)
            }
        }
    }
}
