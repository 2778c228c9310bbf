package com.zalrolix.taskmanager.impl.utils

import com.google.common.util.concurrent.SettableFuture
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.model.TaskProgress
import java.util.UUID
import com.zalrolix.taskmanager.ProgressUpdater
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.utils.taskexecutor.TaskManagerTaskExecutor

class TaskProgressUpdater(
    private val datastore: TaskDataStore,
    val taskExecutor: TaskManagerTaskExecutor
) : ProgressUpdater {

    /**
     * Stores [data] as the progress of task spec [id] (ListenableTasker.setProgressAsync runs it
     * on the background executor). Progress is kept only while the spec is RUNNING; for any other
     * state it is dropped with a warning. [future] is set when done, or fails with the store's
     * exception.
     */
    fun saveProgress(id: UUID, data: Data, future: SettableFuture<Void?>) {
        val specId = id.toString()
        try {
            datastore.execute(Runnable {
                val state = datastore.taskSpecDao.getState(specId)
                if (state == TaskInfo.State.RUNNING) {
                    datastore.taskProgressDao.insert(TaskProgress(specId, data))
                } else {
                    Logger.getInstance().warning(logTag,
                        "Ignoring setProgressAsync(...). Task $specId is not in the RUNNING state ($state).")
                }
            })
            future.set(null)
        } catch (e: Throwable) {
            Logger.getInstance().error(logTag, "Error updating progress for $specId", e)
            future.setException(e)
        }
    }

    private companion object {
        /**
         * Log tag built once and shared by every instance.
         */
        private val logTag = Logger.makeTag("TaskProgressUpdater")
    }
}
