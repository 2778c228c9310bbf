/*
 * Resets task state after a forced stop: every spec stored as RUNNING goes back to ENQUEUED and
 * all progress rows are deleted, in one data store execute block. Errors are logged, not rethrown.
 */
package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.TaskManagerImpl
import kotlin.jvm.internal.Ref

class ForceStopRunnable
constructor(
    private val taskManager: TaskManagerImpl
): Runnable {

    override fun run() {
        try {
            val isStopped = Ref.BooleanRef()
            with(taskManager){
                val taskSpecDao = dataStore.taskSpecDao
                val taskProgressDao = dataStore.taskProgressDao
                dataStore.execute {
                    // The ids are collected with map before the loop starts, so updating states
                    // does not change the list being iterated.
                    for (taskSpecId in taskSpecDao.getAllRunning().map { it.id }) {
                        taskSpecDao.updateState(TaskInfo.State.ENQUEUED, taskSpecId)
                        isStopped.element = true
                    }
                    taskProgressDao.deleteAll()
                }
            }
        } catch (e: Throwable) {
            // The message falls back to an empty string when the throwable has none.
            Logger.getInstance().error("exception:", e.message ?: "", e)
        } finally {
            // waits until no other thread holds the instance lock
            synchronized(TaskManagerImpl.instanceLock) {}
        }
    }
}
