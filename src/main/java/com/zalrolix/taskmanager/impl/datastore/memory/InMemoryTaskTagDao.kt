/*
 * Stores spec-tag pairs in the shared list and keeps duplicates when inserting. getTags returns
 * one spec's tags with duplicates removed. Because toSet keeps insertion order, the tags come back
 * in the order they were first inserted.
 */
package com.zalrolix.taskmanager.impl.datastore.memory

import com.zalrolix.taskmanager.impl.datastore.TaskTagDao
import com.zalrolix.taskmanager.impl.datastore.memory.observable.ObservableCopyOnWriteArrayList
import com.zalrolix.taskmanager.impl.model.TaskTag

class InMemoryTaskTagDao(
    private val tagArray: ObservableCopyOnWriteArrayList<TaskTag>
) : TaskTagDao {

    override fun getTags(id: String): List<String> {
        // remove duplicated tags
        return tagArray
            .filter { it.taskSpecId == id }
            .map { it.tag }
            .toSet()
            .toList()
    }

    override fun insert(taskTag: TaskTag) {
        tagArray.add(taskTag)
    }
}
