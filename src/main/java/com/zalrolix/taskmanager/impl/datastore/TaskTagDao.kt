/*
 * Reads the tag strings for a task id and inserts task tag records.
 */
package com.zalrolix.taskmanager.impl.datastore

import com.zalrolix.taskmanager.impl.model.TaskTag

interface TaskTagDao {

    fun getTags(id: String): List<String>

    fun insert(taskTag: TaskTag)
}
