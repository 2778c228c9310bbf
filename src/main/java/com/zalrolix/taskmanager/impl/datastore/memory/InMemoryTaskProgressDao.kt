/*
 * Keeps one progress entry per spec id in the shared map that InMemoryRawTaskInfoDao reads. insert
 * replaces any earlier progress stored under the same spec id, delete removes one spec's entry,
 * and deleteAll empties the whole map.
 */
package com.zalrolix.taskmanager.impl.datastore.memory

import com.zalrolix.taskmanager.impl.datastore.TaskProgressDao
import com.zalrolix.taskmanager.impl.datastore.memory.observable.ObservableConcurrentHashMap
import com.zalrolix.taskmanager.impl.model.TaskProgress

class InMemoryTaskProgressDao(
    private val progressMap: ObservableConcurrentHashMap<String, TaskProgress>
) : TaskProgressDao {

    override fun deleteAll() {
        progressMap.clear()
    }

    override fun insert(progress: TaskProgress) {
        progressMap[progress.taskSpecId] = progress
    }

    override fun delete(taskSpecId: String) {
        progressMap.remove(taskSpecId)
    }
}
