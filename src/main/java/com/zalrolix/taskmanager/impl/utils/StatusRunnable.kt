/*
 * Runs a task-status query on whatever thread executes it and posts the result to a
 * MediatorLiveData. The base run() calls computeResult and then postValue. Each companion factory
 * builds an anonymous subclass that binds one TaskSpecDao query (by id list, tag, task id, state
 * set or single id) to the given LiveData.
 */
package com.zalrolix.taskmanager.impl.utils

import androidx.lifecycle.MediatorLiveData
import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao

abstract class StatusRunnable<T> : Runnable {
    override fun run() {
        try {
            // postValue can be called from a background thread; observers receive the value later
            // on the main thread.
            getLiveData().postValue(computeResult())
        } catch (t: Throwable) {
            // Throwable is caught, so Errors as well as exceptions are logged, and observers
            // receive null instead of getting no update.
            Logger.getInstance().error(Logger.makeTag("StatusRunnable"), "Status query failed", t)
            getLiveData().postValue(null)
        }
    }

    abstract fun getLiveData() : MediatorLiveData<T>

    abstract fun computeResult(): T?

    companion object {
        fun forStringIds(
            taskSpecDao: TaskSpecDao,
            input: List<String>,
            liveData: MediatorLiveData<List<TaskInfo>>
        ): StatusRunnable<List<TaskInfo>> = object : StatusRunnable<List<TaskInfo>>() {

            override fun getLiveData() = liveData

            override fun computeResult(): List<TaskInfo> = taskSpecDao.findByIdsWithProgress(input)
        }

        fun forTag(
            taskSpecDao: TaskSpecDao,
            input: String,
            liveData: MediatorLiveData<List<TaskInfo>>
        ): StatusRunnable<List<TaskInfo>> = object : StatusRunnable<List<TaskInfo>>() {

            override fun getLiveData() = liveData

            override fun computeResult(): List<TaskInfo> = taskSpecDao.findByTagWithProgress(input)
        }

        fun forTaskId(
            taskSpecDao: TaskSpecDao,
            input: String,
            liveData: MediatorLiveData<List<TaskInfo>>
        ): StatusRunnable<List<TaskInfo>> = object : StatusRunnable<List<TaskInfo>>() {

            override fun getLiveData() = liveData

            override fun computeResult(): List<TaskInfo> = taskSpecDao.findByTaskIdWithProgress(input)
        }

        fun forTaskQuery(
            taskSpecDao: TaskSpecDao,
            input: Set<TaskInfo.State>,
            liveData: MediatorLiveData<List<TaskInfo>>
        ): StatusRunnable<List<TaskInfo>> = object : StatusRunnable<List<TaskInfo>>() {
            override fun getLiveData() = liveData

            override fun computeResult(): List<TaskInfo> = taskSpecDao.findByTaskStateWithProgress(input)
        }

        fun forUUID(
            taskSpecDao: TaskSpecDao,
            input: String,
            liveData: MediatorLiveData<TaskInfo>
        ): StatusRunnable<TaskInfo> = object : StatusRunnable<TaskInfo>() {

            override fun getLiveData() = liveData

            // Queries a one-element id list and takes its first entry. When there is no match the
            // result is null, which run() posts unchanged.
            override fun computeResult(): TaskInfo? =
                taskSpecDao.findByIdsWithProgress(listOf(input)).getOrNull(0)
        }
    }

}
