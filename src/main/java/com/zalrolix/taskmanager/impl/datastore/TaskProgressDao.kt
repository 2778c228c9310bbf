/*
 * Stores task progress records and deletes them by id or all together.
 */
package com.zalrolix.taskmanager.impl.datastore

import com.zalrolix.taskmanager.impl.model.TaskProgress

interface TaskProgressDao {
    fun insert(progress: TaskProgress)

    fun delete(id: String)

    fun deleteAll()
}
