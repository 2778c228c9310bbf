/*
 * Keeps task specs, their tags, progress and task-id links in four observable in-memory
 * collections, and answers the TaskSpecDao queries over them. Specs are keyed by spec id, progress
 * is keyed by the same id, and tag and task-id rows point back through taskSpecId. Each update
 * reads the current spec, copies it with one field changed and writes it back under the same key;
 * unknown ids are ignored. Every delete path removes a spec together with its tag, progress and
 * task-id rows, and a scheduledAt of -1 means a spec is not yet scheduled.
 */
package com.zalrolix.taskmanager.impl.datastore.memory

import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao
import com.zalrolix.taskmanager.impl.datastore.memory.observable.ObservableConcurrentHashMap
import com.zalrolix.taskmanager.impl.datastore.memory.observable.ObservableCopyOnWriteArrayList
import com.zalrolix.taskmanager.impl.model.TaskIdInfo
import com.zalrolix.taskmanager.impl.model.TaskProgress
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.taskmanager.impl.model.TaskSpec.TaskInfoPojo
import com.zalrolix.taskmanager.impl.model.TaskTag

class InMemoryTaskSpecDao(
    private val specMap: ObservableConcurrentHashMap<String, TaskSpec>,
    private val tagArray: ObservableCopyOnWriteArrayList<TaskTag>,
    private val progressMap: ObservableConcurrentHashMap<String, TaskProgress>,
    private val taskIdArray: ObservableCopyOnWriteArrayList<TaskIdInfo>,
) : TaskSpecDao {
    /**
     * Replaces any spec already stored under the same id; tags, progress and task-id rows are left
     * as they are.
     */
    override fun insert(taskSpec: TaskSpec) {
        specMap[taskSpec.id] = taskSpec
    }

    /**
     * Keys are snapshotted first, so a spec removed before its lookup gives null, and null ==
     * false drops it.
     */
    override fun getAll(): List<String> {
        return specMap.keys.toList().filter { id ->
            specMap[id]?.state?.isFinished == false
        }
    }

    // Removes every finished task together with its tags, progress and task id links.
    override fun deleteAll() {
        val finished = specMap.keys.toList().filter { id ->
            specMap[id]?.state?.isFinished == true
        }

        // Each spec and all three of its linked collections are cleared together, so no tag,
        // progress or task-id row outlives its spec.
        finished.forEach { id ->
            specMap.remove(id)
            tagArray.removeAll { it.taskSpecId == id }
            progressMap.remove(id)
            taskIdArray.removeAll { it.taskSpecId == id }
        }
    }

    override fun queryTasks(
        limit: Int,
        category: String
    ): List<TaskSpec> {
        // Tasks of this category that are already scheduled and still running take up slots.
        val count = specMap.values.count { spec ->
            spec.scheduledAt != -1L && !spec.state.isFinished && spec.category == category
        }
        // With limit 5 and 3 running, 2 slots remain; with limit 2 and 3 running, maxOf clamps to
        // 0 and nothing is returned.
        val allowed = maxOf(limit - count, 0)
        if (allowed == 0) {
            return emptyList()
        }
        // The second sort is stable, so results are newest createAt first, with equal createAt
        // ordered by higher priority.
        return specMap.values.filter { spec ->
            spec.state == TaskInfo.State.ENQUEUED &&
                    spec.scheduledAt == -1L && spec.category == category
        }
            .sortedByDescending { it.priority }
            .sortedByDescending { it.createAt }
            .take(allowed)
    }

    /**
     * The lambda uses let, not ?.let, so a missing spec arrives as null and is rejected
     * explicitly; distinct collapses task ids shared by several specs.
     */
    override fun getAllWithStatus(): List<String> {
        return taskIdArray.filter { taskIdInfo ->
            specMap[taskIdInfo.taskSpecId]?.state.let { state ->
                state != null && state != TaskInfo.State.FAILED && state != TaskInfo.State.CANCELLED
            }
        }.map { it.taskId }.distinct()
    }

    override fun getTaskSpec(id: String): TaskSpec? = specMap[id]

    override fun getState(id: String): TaskInfo.State? = specMap[id]?.state

    /**
     * The count goes up by exactly one per call; an absent id is a no-op.
     */
    override fun incrementRunAttemptCount(id: String) {
        val spec = specMap[id]
        if (spec != null) {
            specMap[id] = spec.copy(runAttemptCount = spec.runAttemptCount + 1)
        }
    }

    override fun getAllPending(): List<String> {
        // Lists every distinct non-null category across all stored specs, whatever their state.
        return specMap.values.mapNotNull { it.category }.distinct()
    }

    override fun updateState(
        state: TaskInfo.State,
        vararg ids: String
    ) {
        // Each id is updated on its own; unknown ids are skipped and an empty vararg changes
        // nothing.
        ids.forEach { i ->
            val spec = specMap[i]
            if (spec != null) {
                specMap[i] = spec.copy(state = state)
            }
        }
    }

    override fun updateLastAttempt(
        lastAttempt: Long,
        id: String
    ) {
        val spec = specMap[id]
        if (spec != null) {
            // The last attempt time is stored in startAt.
            specMap[id] = spec.copy(startAt = lastAttempt)
        }
    }

    override fun deleteBatch(tags: List<String>) {
        // A spec qualifies only if it is finished and shares at least one tag with the list, so an
        // empty list removes nothing.
        val toRemove = specMap.keys.toList().filter { id ->
            val state = specMap[id]?.state
            val specTags = tagArray.filter { it.taskSpecId == id }.map { it.tag }
            state != null && state.isFinished && tags.any { it in specTags }
        }

        toRemove.forEach { id ->
            specMap.remove(id)
            tagArray.removeAll { it.taskSpecId == id }
            progressMap.remove(id)
            taskIdArray.removeAll { it.taskSpecId == id }
        }
    }

    override fun getDependents(taskId: String): List<TaskInfoPojo?> {
        // Yields one entry per link to taskId, and null where the spec or its link is gone.
        // dependsOn is the first link of that spec in list order, so it can differ from taskId
        // when a spec has several links.
        return taskIdArray.filter { it.taskId == taskId }.map { it.taskSpecId }.map { tsId ->
            val it = specMap[tsId]
            val dependsOn = taskIdArray.firstOrNull { it.taskSpecId == tsId }?.taskId
            if (it != null && dependsOn != null) {
                TaskInfoPojo(
                    id = it.id,
                    state = it.state,
                    input = it.input,
                    output = it.output,
                    isRetry = it.isRetry,
                    isManualRetry = it.isManualRetry,
                    category = it.category,
                    createAt = it.createAt,
                    tags = tagArray.filter { it.taskSpecId == tsId }.map { it.tag },
                    progress = progressMap[tsId]?.progress,
                    taskId = dependsOn
                )
            } else null
        }
    }

    override fun resetRunState(id: String) {
        val spec = specMap[id]
        if (spec != null) {
            // Only isRetry is set; state, attempt count and times are left unchanged.
            specMap[id] = spec.copy(isRetry = true)
        }
    }

    /**
     * Repeated tag rows for one spec produce repeated ids; finished or missing specs are dropped.
     */
    override fun getSubTasks(tag: String): List<String> {
        return tagArray
            .filter { it.tag == tag }
            .map { it.taskSpecId }
            .filter { taskId ->
                specMap[taskId]?.state?.isFinished == false
            }
    }

    override fun setFinishTime(
        finishedAt: Long,
        id: String
    ) {
        val spec = specMap[id]
        if (spec != null) {
            // Stores finishedAt on the spec without changing its state.
            specMap[id] = spec.copy(finishedAt = finishedAt)
        }
    }

    override fun setResultData(
        id: String,
        output: Data
    ) {
        val spec = specMap[id]
        if (spec != null) {
            // Replaces the whole output, not a merge into the previous one.
            specMap[id] = spec.copy(output = output)
        }
    }

    override fun getTasksByTag(taskId: String): List<String> {
        // Despite the method name, this matches task-id links and applies no state filter.
        return taskIdArray.filter { it.taskId == taskId }.map { it.taskSpecId }
    }

    /**
     * Same links as getTasksByTag, but finished or missing specs are left out.
     */
    override fun getGroupTasks(taskId: String): List<String> {
        return taskIdArray
            .filter { it.taskId == taskId }
            .mapNotNull { onITem ->
                onITem.taskSpecId.takeIf { taskSpecId ->
                    specMap[taskSpecId]?.state?.isFinished == false
                }
            }
    }

    override fun getRecent(limit: Int): List<TaskSpec> {
        // Counts slots the same way as queryTasks, but only for specs whose category is null.
        val count =
            specMap.values.count { it.scheduledAt != -1L && !it.state.isFinished && it.category == null }
        val allowed = maxOf(limit - count, 0)
        if (allowed == 0) {
            return emptyList()

        }
        return specMap.values
            .filter { it.state == TaskInfo.State.ENQUEUED && it.scheduledAt == -1L && it.category == null }
            .sortedByDescending { it.priority }
            .sortedByDescending { it.createAt }
            .take(allowed)
    }

    override fun setUpdateTime(
        updateAt: Long,
        id: String
    ) {
        val spec = specMap[id]
        if (spec != null) {
            // Stores updateAt without checking it against earlier values.
            specMap[id] = spec.copy(updateAt = updateAt)
        }
    }

    override fun setNextRunTime(
        nextRunMillis: Long,
        id: String
    ) {
        val spec = specMap[id]
        if (spec != null) {
            // Any value other than -1 makes the spec count as scheduled, taking a slot in the
            // limit queries until it finishes.
            specMap[id] = spec.copy(scheduledAt = nextRunMillis)
        }
    }

    override fun getOldest(limit: Int): List<TaskSpec> {
        // Slots and candidates are counted across all categories, including null; results use the
        // same newest-first order.
        val count = specMap.values.count {
            it.scheduledAt != -1L && !it.state.isFinished
        }
        val allowed = maxOf(limit - count, 0)
        if (allowed == 0) {
            return emptyList()
        }
        return specMap.values.filter { spec ->
            spec.state == TaskInfo.State.ENQUEUED && spec.scheduledAt == -1L
        }
            .sortedByDescending { it.priority }
            .sortedByDescending { it.createAt }
            .take(allowed)
    }

    override fun markFinished(id: String) {
        // Removes the spec and all its rows whatever its state; it does not record a finished
        // state.
        specMap.remove(id)
        tagArray.removeAll { it.taskSpecId == id }
        progressMap.remove(id)
        taskIdArray.removeAll { it.taskSpecId == id }
    }

    override fun getWorkTags(tag: String): List<String> {
        // Returns every spec id with this tag, finished ones included.
        return tagArray.filter { it.tag == tag }.map { it.taskSpecId }
    }
}
