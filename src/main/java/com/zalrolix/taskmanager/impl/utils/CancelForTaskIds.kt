/*
 * Cancels the specs that getGroupTasks returns for each task id, then removes pending requests
 * whose taskId is in the list. The store reads and cancellations for all ids happen in one data
 * store execute block, and the request removal follows it.
 */
package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.TaskManagerImpl

class CancelForTaskIds
constructor(
    private val taskManager: TaskManagerImpl,
    private val taskIds: ArrayList<String>,
    private val includeRunning: Boolean
) : CancelTaskRunnable() {

    override fun execute() {
        with(taskManager) {
            dataStore.execute {
                // With includeRunning false, a RUNNING spec is skipped and any other state is
                // passed on; cancelTask itself leaves SUCCEEDED and FAILED specs unchanged.
                taskIds.forEach { taskId ->
                    dataStore.taskSpecDao.getGroupTasks(taskId).filter { includeRunning || dataStore.taskSpecDao.getState(it) != TaskInfo.State.RUNNING }.forEach { taskSpecId ->
                        CancelTaskRunnable.cancelTask(taskManager, taskSpecId)
                    }
                }
            }
            // Pending requests are matched against each task id.
            taskIds.forEach { taskId ->
                requests.removeIf { it.taskId == taskId }
            }
        }
    }
}
