/*
 * Collects a task's tags, task id, expedited flag and TaskSpec in a Builder, then copies them into
 * a TaskRequest. The Builder starts from an ENQUEUED spec keyed by a fresh random UUID, and each
 * setter replaces that spec with a modified copy.
 */
package com.zalrolix.taskmanager

import com.zalrolix.taskmanager.impl.model.TaskSpec
import java.util.HashSet
import java.util.UUID

class TaskRequest internal constructor(builder: Builder) {

    val id: UUID
    val spec: TaskSpec
    val tags: HashSet<String>
    val taskId: String
    val expedited: Boolean

    init {
        id = builder.id
        spec = builder.spec
        // The request holds the builder's own tag set, not a copy, so calling addTags on the
        // builder after build also changes this request's tags.
        tags = builder.tags
        taskId = builder.taskId
        expedited = builder.expedited
    }

    class Builder(taskerClass: Class<*>, val taskId: String) {

        val id: UUID = UUID.randomUUID()
        val tags: HashSet<String> = HashSet()
        var expedited = false

        /**
         * Reassigned rather than mutated, so a request that is already built keeps the spec it
         * captured.
         */
        var spec = TaskSpec(
            id.toString(),
            taskerClass.name,
            TaskInfo.State.ENQUEUED,
            Data.EMPTY,
            Data.EMPTY,
            0,
            0,
            false,
            false,
            0,
            null,
            0L,
            -1L,
            0L,
            0L,
            0L)

        init {
            // Every request is tagged with its tasker class name.
            addTags(taskerClass.name)
        }

        fun addTags(vararg tag: String) {
            tags.addAll(tag)
        }

        fun setCategory(category: Category) {
            spec = spec.copy(category = category.name)
        }

        fun setInputData(inputData: Data) {
            val builder = Data.Builder()
            // Existing input is written first and the new data second, so repeated calls add to
            // the earlier entries instead of discarding them.
            builder.putAll(spec.input)
            builder.putAll(inputData)
            val input = builder.build()
            spec = spec.copy(input = input)
        }

        fun setPriority(priority: Int) {
            spec = spec.copy(priority = priority)
        }

        fun setMaxAttempts(maxAttempts: Int) {
            spec = spec.copy(maxAttemptCount = maxAttempts)
        }

        fun build(): TaskRequest = TaskRequest(this)
    }

}
