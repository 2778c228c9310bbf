/*
 * Persistence interface for task specs: lookups by id, tag, group and dependency, bulk listings,
 * and per-field updates used by the lifecycle steps in TaskerWrapperAction. The only method with a
 * body, getAllRunning, is built from getAll and getTaskSpec.
 */
package com.zalrolix.taskmanager.impl.datastore

import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.model.TaskSpec

interface TaskSpecDao {
    fun getTaskSpec(id: String): TaskSpec?

    fun getAll(): List<String>

    fun getAllWithStatus(): List<String>

    fun getOldest(limit: Int): List<TaskSpec>

    fun getRecent(limit: Int): List<TaskSpec>

    fun getAllPending(): List<String>

    /**
     * Fetches each id from getAll one at a time, drops ids with no stored spec, then keeps the
     * RUNNING ones. With n ids this makes n + 1 calls.
     */
    fun getAllRunning(): List<TaskSpec> =
        getAll().mapNotNull { getTaskSpec(it) }.filter { it.state == TaskInfo.State.RUNNING }

    fun queryTasks(limit: Int, category: String): List<TaskSpec>

    fun insert(spec: TaskSpec)

    /**
     * The vararg lets one call change several ids, though the callers shown pass a single id.
     */
    fun updateState(state: TaskInfo.State, vararg ids: String)

    fun updateLastAttempt(time: Long, id: String)

    fun deleteAll()

    fun deleteBatch(taskSpecs: List<String>)

    fun setFinishTime(time: Long, id: String)

    abstract fun setResultData(id: String, outputData: Data)

    fun resetRunState(id: String)

    fun markFinished(id: String)

    fun setUpdateTime(time: Long, id: String)

    fun setNextRunTime(time: Long, id: String)

    fun getTasksByTag(tag: String): List<String>

    fun getDependents(id: String): List<TaskSpec.TaskInfoPojo?>

    fun getGroupTasks(id: String): List<String>

    fun getSubTasks(id: String): List<String>

    fun getWorkTags(id: String): List<String>

    fun getState(id: String): TaskInfo.State?

    fun incrementRunAttemptCount(id: String)
}
