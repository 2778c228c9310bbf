/*
 * Runs task queries built from a TaskQuery as raw SQL against Room. A query can run once, or as
 * LiveData that refreshes whenever any of the four task tables changes.
 */
package com.zalrolix.taskmanager.impl.datastore.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import com.zalrolix.taskmanager.TaskQuery
import com.zalrolix.taskmanager.impl.datastore.RawTaskInfoDao
import com.zalrolix.taskmanager.impl.model.RawTaskInfo
import com.zalrolix.taskmanager.impl.model.TaskIdInfo
import com.zalrolix.taskmanager.impl.model.TaskProgress
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.taskmanager.impl.model.TaskTag

@Dao
interface DbRawTaskInfoDao: RawTaskInfoDao {

    override fun getTasks(query: TaskQuery): List<RawTaskInfo> {
        return queryRaw(query.buildSupportQuery())
    }

    /**
     * The cast only widens the element type to nullable, and generic erasure makes it a no-op at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun observeTasks(query: TaskQuery): LiveData<List<RawTaskInfo?>> {
        return observeRawQuery(query.buildSupportQuery()) as LiveData<List<RawTaskInfo?>>
    }

    /**
     * observedEntities lists the tables whose writes invalidate the LiveData, so a change to
     * specs, ids, progress or tags reruns the query.
     */
    @RawQuery(observedEntities = [TaskSpec::class, TaskIdInfo::class, TaskProgress::class, TaskTag::class])
    fun observeRawQuery(query: SimpleSQLiteQuery): LiveData<List<RawTaskInfo>>

    @RawQuery(observedEntities = [TaskSpec::class, TaskIdInfo::class, TaskProgress::class, TaskTag::class])
    fun queryRaw(query: SimpleSQLiteQuery): List<RawTaskInfo>

}
