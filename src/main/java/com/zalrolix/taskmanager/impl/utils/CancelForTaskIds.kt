package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.impl.TaskManagerImpl

class CancelForTaskIds
constructor(
    private val taskManager: TaskManagerImpl,
    private val taskIds: ArrayList<String>,
    private val includeRunning: Boolean
) : CancelTaskRunnable() {

    // One task id can map to several specs, and every spec is cancelled inside a single
    // dataStore.execute block.
    override fun execute() {
        with(taskManager) {
            dataStore.execute {
                taskIds.forEach { taskId ->
                    dataStore.taskIdInfoDao.findTaskSpecIds(taskId, includeRunning).forEach { taskSpecId ->
                        CancelTaskRunnable.cancelTask(taskManager, taskSpecId)
                    }
                }
            }
            // Pending requests are matched against each task id through their tag field.
            taskIds.forEach { taskId ->
                requests.removeIf { it.tag == taskId }
            }
        }
    }
}
