package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.ProgressUpdater
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.utils.taskexecutor.TaskManagerTaskExecutor

class TaskProgressUpdater(
    private val datastore: TaskDataStore,
    val taskExecutor: TaskManagerTaskExecutor
) : ProgressUpdater {

    private companion object {
        /**
         * Log tag built once and shared by every instance.
         */
        private val logTag = Logger.makeTag("TaskProgressUpdater")
    }
}
