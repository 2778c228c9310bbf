/*
 * Looks up a task id by id and stores TaskIdInfo records.
 */
package com.zalrolix.taskmanager.impl.datastore

import com.zalrolix.taskmanager.impl.model.TaskIdInfo

interface TaskIdInfoDao {
    fun findTaskId(id: String): String?

    fun insert(taskIdInfo: TaskIdInfo)
}
