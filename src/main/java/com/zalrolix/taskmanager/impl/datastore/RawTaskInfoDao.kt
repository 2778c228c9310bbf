package com.zalrolix.taskmanager.impl.datastore

import androidx.lifecycle.LiveData
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.TaskQuery

/**
 * Reads driven by a TaskQuery; observeTasks returns LiveData rather than a snapshot list.
 */
interface RawTaskInfoDao {
    fun getTasks(query: TaskQuery): List<TaskInfo>

    fun observeTasks(query: TaskQuery): LiveData<List<TaskInfo>>
}
