/*
 * Builds retry parameters for several task ids and hands them to retryTasks in one call, so all
 * retried requests go to a single enqueueAll.
 */
package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.impl.TaskManagerImpl

class RetryForTaskIds
constructor(
    private val taskManager: TaskManagerImpl,
    private val taskIds: ArrayList<String>,
    private val retryTag: String = ""
) : RetryRunnable() {

    override fun execute() {
        with(taskManager){
            dataStore.execute {
                // flatMap joins the per-id lists in input order; for example, id A with two specs
                // and id B with one give three parameters.
                val retryParams = taskIds.flatMap { taskId ->
                    dataStore.taskSpecDao.getTasksByTag(taskId).map { taskSpecId ->
                        RetryRunnable.RetryParams(taskId, taskSpecId, retryTag)
                    }
                }
                RetryRunnable.retryTasks(taskManager, retryParams)
            }
        }
    }
}
