/*
 * Cancels the specs that getSubTasks returns for one tag, then removes the task manager's pending
 * requests that carry that tag. The spec work runs inside the data store's execute block, and the
 * request removal runs after it.
 */
package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.TaskManagerImpl

class CancelForTag
constructor(
    private val taskManager: TaskManagerImpl,
    private val tag: String,
    private val includeRunning: Boolean
) : CancelTaskRunnable() {

    override fun execute() {
        with(taskManager) {
            dataStore.execute {
                // A spec passes when includeRunning is true or its stored state is not RUNNING,
                // and each one that passes goes to cancelTask.
                dataStore.taskSpecDao.getSubTasks(tag).filter { includeRunning || dataStore.taskSpecDao.getState(it) != TaskInfo.State.RUNNING }.forEach { taskSpecId ->
                    CancelTaskRunnable.cancelTask(taskManager, taskSpecId)
                }
            }
            requests.removeIf { tag in it.tags }
        }
    }
}
