package com.zalrolix.taskmanager.impl

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import com.zalrolix.taskmanager.TaskConfiguration
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.model.TaskSpec
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.TimeUnit

interface Scheduler {

    fun schedule(vararg taskSpecs: TaskSpec)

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

            val dao = datastore.taskSpecDao
            val candidates = ArrayList<TaskSpec>()
            // Reading enqueued specs, upserting and scheduling all run inside this one
            // datastore.execute call.
            datastore.execute {
                candidates.addAll(dao.getEnqueued())

                val taskSpecs = mutableListOf<TaskSpec>()

                for (taskSpec in candidates) {
                    // Only delayed specs get a new lastEnqueueTime. Specs without a delay keep
                    // their stored values.
                    if (taskSpec.initialDelay > 0) {
                        // On old devices, delay enqueued taskers a little so the scheduler can catch up.
                        val nextScheduleTimeDuration: Long
                        if (SDK_INT < Build.VERSION_CODES.KITKAT) {
                            // For example, a minimum of 5 seconds gives now + 5000 ms. On KitKat
                            // and later the offset is 0, so the time is just now.
                            nextScheduleTimeDuration = TimeUnit.SECONDS.toMillis(configuration.minimumInitializationDelayDurationSeconds)
                        } else {
                            nextScheduleTimeDuration = 0L
                        }
                        val lastEnqueueTime = System.currentTimeMillis() + nextScheduleTimeDuration
                        val scheduledSpec = taskSpec.copy(lastEnqueueTime = lastEnqueueTime)
                        taskSpecs.add(scheduledSpec)
                    } else {
                        taskSpecs.add(taskSpec)
                    }
                }

                // The upsert is skipped when nothing is enqueued, but schedule is still called,
                // possibly with no specs.
                if (taskSpecs.isNotEmpty()) {
                    dao.upsert(taskSpecs)
                }

                scheduler.schedule(*taskSpecs.toTypedArray())
            }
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
                        taskManager.getEventListener(taskId)?.onCancelled(taskId, taskIdString)
                    }
                }
            }
        }
    }
}
