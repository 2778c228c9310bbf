package com.zalrolix.taskmanager.impl.datastore

import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.model.TaskSpec

interface TaskSpecDao {
    fun getTaskSpec(id: String): TaskSpec?

    fun getAll(): List<TaskSpec>

    fun getOldest(limit: Int): List<TaskSpec>

    fun getRecent(limit: Int): List<TaskSpec>

    fun getAllPending(): List<TaskSpec>

    fun getAllRunning(): List<TaskSpec>

    fun getEligibleForTag(limit: Int, tag: String): List<TaskSpec>

    fun insert(spec: TaskSpec)

    fun delete(id: String)

    /**
     * Takes several ids at once; the same state is applied to each.
     */
    fun updateState(state: TaskInfo.State, vararg ids: String)

    fun updateLastAttempt(time: Long, id: String)

    fun deleteAll()

    fun deleteBatch(taskSpecs: List<String>)

    fun setFinishTime(time: Long, id: String)

    /**
     * Used for both Success and Failure output data.
     */
    abstract fun setResultData(id: String, outputData: Data)

    fun resetProgress(id: String)

    fun setUpdateTime(time: Long, id: String)

    fun setNextRunTime(time: Long, id: String)

    fun getTasksByTag(tag: String): List<TaskSpec>

    fun getDependents(id: String): List<TaskSpec>

    fun getGroupTasks(id: String): List<TaskSpec>

    fun getSubTasks(id: String): List<TaskSpec>

    fun getWorkTags(id: String): List<String>

    /**
     * A null result means no spec row for the id; HANDLE_RESULT then completes the future without
     * writes.
     */
    fun getState(id: String): TaskInfo.State?

    fun incrementRunAttemptCount(id: String)
}
