package com.zalrolix.taskmanager

import android.util.ArrayMap
import androidx.annotation.WorkerThread

/**
 * Helper methods to query task manager database
 *
 */
object TaskDataHelper
{
    /**
     * @return list of [TaskInfo] successful tasks marked as [TaskInfo.State.SUCCEEDED]
     */
    @WorkerThread
    @JvmStatic
    fun getSuccessfulTask(taskManager: TaskManager, uploadId: List<String>): List<TaskInfo>
    {
        // An empty id list makes build() throw IllegalArgumentException.
        return taskManager.queryTasks(TaskQuery.Builder.withTaskIds(uploadId).build())
            .filter { it.state == TaskInfo.State.SUCCEEDED }
    }

    /**
     * @return list of task id and [TaskInfo.State] pairs, state is null when the task is unknown
     */
    @WorkerThread
    @JvmStatic
    fun getTasksStatus(taskManager: TaskManager, uploadId: List<String>): List<Pair<String, TaskInfo.State?>>
    {
        //1. Get enqueued tasks nameId:state
        val stateMap = ArrayMap<String, TaskInfo.State?>(uploadId.size)
        // Duplicate ids collapse into one map entry, and the result order need not follow the
        // input order.
        uploadId.forEach { taskNameId ->

            //1.1 Check if task was enqueued
            if (taskManager.isTaskEnqueued(taskNameId))
            {
                // This is provisional and is replaced in step 2 if the query returns this task.
                stateMap[taskNameId] = TaskInfo.State.ENQUEUED
            }
            else
            {
                stateMap[taskNameId] = null
            }
        }

        //2. Override with the states of the queried tasks
        taskManager.queryTasks(TaskQuery.Builder.withTaskIds(uploadId).build()).forEach { taskInfo ->
            stateMap[taskInfo.taskId] = taskInfo.state
        }

        return stateMap.map {
            Pair(it.key, it.value)
        }
    }
}
