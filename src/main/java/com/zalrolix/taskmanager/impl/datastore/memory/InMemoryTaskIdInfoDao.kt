/*
 * Appends spec-id-to-task-id pairs to the shared list and does not check for duplicates.
 * findTaskId returns the task id of the earliest matching entry, or null when no entry matches.
 */
package com.zalrolix.taskmanager.impl.datastore.memory

import com.zalrolix.taskmanager.impl.datastore.TaskIdInfoDao
import com.zalrolix.taskmanager.impl.datastore.memory.observable.ObservableCopyOnWriteArrayList
import com.zalrolix.taskmanager.impl.model.TaskIdInfo

class InMemoryTaskIdInfoDao(
    private val taskIdArray: ObservableCopyOnWriteArrayList<TaskIdInfo>
) : TaskIdInfoDao {

    override fun insert(taskIdInfo: TaskIdInfo) {
        taskIdArray.add(taskIdInfo)
    }

    override fun findTaskId(taskSpecId: String): String? {
        return taskIdArray.firstOrNull {
            it.taskSpecId == taskSpecId
        }?.taskId
    }
}
