/*
 * Builds an in-memory task data store in which the DAOs share four observable collections, all
 * created once in init. The spec and raw-info DAOs receive all four collections, while the tag,
 * id-info and progress DAOs each receive only the one they use. Because the instances are shared,
 * a write made through one DAO is seen by reads through another, for example by
 * InMemoryRawTaskInfoDao. The begin, end and success transaction hooks do nothing, and execute and
 * runInTransaction run their body straight away on the calling thread.
 */
package com.zalrolix.taskmanager.impl.datastore.memory

import com.zalrolix.taskmanager.impl.datastore.RawTaskInfoDao
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.datastore.TaskIdInfoDao
import com.zalrolix.taskmanager.impl.datastore.TaskProgressDao
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao
import com.zalrolix.taskmanager.impl.datastore.TaskTagDao
import com.zalrolix.taskmanager.impl.datastore.memory.observable.ObservableConcurrentHashMap
import com.zalrolix.taskmanager.impl.datastore.memory.observable.ObservableCopyOnWriteArrayList
import com.zalrolix.taskmanager.impl.model.TaskIdInfo
import com.zalrolix.taskmanager.impl.model.TaskProgress
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.taskmanager.impl.model.TaskTag
import java.util.concurrent.Callable

class InMemoryDataStore : TaskDataStore() {

    override val taskSpecDao: InMemoryTaskSpecDao
    override val taskTagDao: InMemoryTaskTagDao
    override val taskIdInfoDao: InMemoryTaskIdInfoDao
    override val taskProgressDao: InMemoryTaskProgressDao
    override val rawTaskInfoDao: InMemoryRawTaskInfoDao

    /**
     * The collections are locals passed to every DAO so that all DAOs hold the same instances.
     * Giving each DAO its own collections would mean raw-info reads never see rows inserted
     * through the other DAOs.
     */
    init {
        val taskSpecMap = ObservableConcurrentHashMap<String, TaskSpec>()
        val taskTagArray = ObservableCopyOnWriteArrayList<TaskTag>()
        val taskProgressMap = ObservableConcurrentHashMap<String, TaskProgress>()
        val taskIdInfoArray = ObservableCopyOnWriteArrayList<TaskIdInfo>()

        taskSpecDao = InMemoryTaskSpecDao(taskSpecMap, taskTagArray, taskProgressMap, taskIdInfoArray)
        taskTagDao = InMemoryTaskTagDao(taskTagArray)
        taskIdInfoDao = InMemoryTaskIdInfoDao(taskIdInfoArray)
        taskProgressDao = InMemoryTaskProgressDao(taskProgressMap)
        rawTaskInfoDao = InMemoryRawTaskInfoDao(taskSpecMap, taskTagArray, taskProgressMap, taskIdInfoArray)
    }

    fun clearAllTables() {
    }

    override fun setTransactionSuccessful() {
        // do nothing
    }

    override fun beginTransaction() {
        // do nothing
    }

    override fun endTransaction() {
        // do nothing
    }

    /**
     * The body runs immediately on the caller's thread. Nothing is scheduled, deferred or moved to
     * another thread.
     */
    override fun execute(body: Runnable) {
        body.run()
    }

    /**
     * Returns the body's result directly, and any exception from call goes to the caller. Nothing
     * is tracked between start and finish, so writes the body made before throwing stay in the
     * collections.
     */
    @Throws(Exception::class)
    override fun <T> runInTransaction(body: Callable<T>): T {
        return body.call()
    }
}
