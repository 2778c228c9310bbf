package com.zalrolix.taskmanager.impl

import androidx.camera.core.processing.FourArgDispatchingRunnable
import com.zalrolix.taskmanager.TaskConfiguration
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.model.TaskSpec
import java.util.ArrayList
import java.util.UUID

interface Scheduler {

    fun schedule(vararg taskSpecs: TaskSpec)

    fun cancel(taskSpecId: String)

    companion object {
        /**
         * Re-schedules all eligible background TaskSpecs.  An eligible TaskSpec has
         * a [TaskSpec.state] of [TaskInfo.State.ENQUEUED].
         *
         * @param configuration The [TaskConfiguration].
         * @param datastore     The [TaskDataStore].
         * @param scheduler     The [Scheduler] that receives the TaskSpecs.
         */
        @JvmStatic
        fun reschedulePending(
                configuration: TaskConfiguration,
                datastore: TaskDataStore,
                scheduler: Scheduler) {

            // Picking the eligible specs, stamping their run time and scheduling them all run
            // inside this one datastore.execute call.
            datastore.execute(FourArgDispatchingRunnable(datastore.taskSpecDao, ArrayList<TaskSpec>(), configuration, scheduler, 16))
        }
    }

    class DefaultScheduler(val taskManager: TaskManagerImpl) : Scheduler {
        val taskIdInfoDao = taskManager.dataStore.taskIdInfoDao

        override fun schedule(vararg taskSpecs: TaskSpec) {
            for (taskSpec in taskSpecs) {
                val id = taskSpec.id
                val state = taskSpec.state
                // Specs in any other state are ignored.
                if (state == TaskInfo.State.ENQUEUED) {
                    taskManager.taskExecutor.executeSerially(ProcessorTask(taskManager, id, 0))
                    // The spec id must be a UUID string, or fromString throws and the remaining
                    // specs are not scheduled.
                    val taskId = UUID.fromString(id)
                    val taskIdString = taskIdInfoDao.findTaskId(id)
                    if (taskIdString != null) {
                        taskManager.getEventListener(taskId)?.onEnqueued(taskId, taskIdString)
                    }
                }
            }
        }

        /**
         * Nothing is held here: schedule hands each spec straight to the processor, whose cancel
         * stops it.
         */
        override fun cancel(taskSpecId: String) {
        }
    }
}
