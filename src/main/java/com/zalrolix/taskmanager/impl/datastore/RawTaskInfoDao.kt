/*
 * Offers two ways to query task info with a TaskQuery: a one-time list, or a LiveData holding the
 * same list type.
 */
package com.zalrolix.taskmanager.impl.datastore

import androidx.lifecycle.LiveData
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.taskmanager.TaskQuery

interface RawTaskInfoDao {
    fun getTasks(query: TaskQuery): List<TaskSpec.TaskInfoPojo?>

    fun observeTasks(query: TaskQuery): LiveData<List<TaskSpec.TaskInfoPojo?>>
}
