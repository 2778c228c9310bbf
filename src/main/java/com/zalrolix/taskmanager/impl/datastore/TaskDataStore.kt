/*
 * Abstract data store that exposes the task DAOs along with transaction controls.
 * TaskerWrapperAction routes its grouped writes through execute, and implementations decide how
 * transactions are carried out.
 */
package com.zalrolix.taskmanager.impl.datastore

import java.util.concurrent.Callable

abstract class TaskDataStore {
    abstract fun beginTransaction()

    abstract fun endTransaction()

    abstract val rawTaskInfoDao: RawTaskInfoDao

    abstract fun <V> runInTransaction(callable: Callable<V>): V

    abstract fun execute(body: Runnable)

    abstract fun setTransactionSuccessful()

    abstract val taskIdInfoDao: TaskIdInfoDao

    abstract val taskProgressDao: TaskProgressDao

    abstract val taskSpecDao: TaskSpecDao

    abstract val taskTagDao: TaskTagDao
}
