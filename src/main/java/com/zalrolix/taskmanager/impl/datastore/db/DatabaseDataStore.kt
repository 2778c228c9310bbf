/*
 * Backs the task data store with a Room database file named taskdb, and exposes its DAOs and
 * transaction controls to code that works against TaskDataStore. The constructor builds the
 * database once. Every DAO getter and transaction method then delegates to that single instance,
 * so all reads and writes share one open helper and one query executor.
 */
package com.zalrolix.taskmanager.impl.datastore.db

import android.content.Context
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.zalrolix.taskmanager.impl.datastore.RawTaskInfoDao
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.datastore.TaskIdInfoDao
import com.zalrolix.taskmanager.impl.datastore.TaskProgressDao
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao
import com.zalrolix.taskmanager.impl.datastore.TaskTagDao
import com.zalrolix.taskmanager.impl.utils.SerialExecutor
import java.util.concurrent.Callable

class DatabaseDataStore(
    context: Context,
    queryExecutor: SerialExecutor,
) : TaskDataStore() {
    val database: TaskDatabase

    override val rawTaskInfoDao: RawTaskInfoDao
        get() = database.getRawTaskInfoDao()

    override val taskSpecDao: TaskSpecDao
        get() = database.getTaskSpecDao()

    override val taskIdInfoDao: TaskIdInfoDao
        get() = database.getTaskIdInfoDao()

    override val taskProgressDao: TaskProgressDao
        get() = database.getTaskProgressDao()

    override val taskTagDao: TaskTagDao
        get() = database.getTaskTagDao()

    init {
        // Only the name and callback from Room's configuration reach the framework helper, so
        // Room's open and migration callbacks still run. Queries that Room runs asynchronously go
        // to the serial executor, and the cleanup callback is attached to the database's open
        // lifecycle.
        database = Room.databaseBuilder(context, TaskDatabase::class.java, "taskdb")
            .openHelperFactory { configuration ->
                FrameworkSQLiteOpenHelperFactory().create(
                    SupportSQLiteOpenHelper.Configuration.builder(context)
                        .name(configuration.name)
                        .callback(configuration.callback)
                        .build()
                )
            }
            .setQueryExecutor(queryExecutor)
            .addCallback(TaskDatabase.generateCleanupCallback())
            .build()
    }

    override fun <R> runInTransaction(body: Callable<R>): R = database.runInTransaction(body)

    override fun execute(body: Runnable) {
        database.runInTransaction(body)
    }

    override fun setTransactionSuccessful() {
        database.setTransactionSuccessful()
    }

    /**
     * Manual transactions must call begin, then setTransactionSuccessful, then endTransaction.
     * Ending without marking success rolls the work back.
     */
    override fun beginTransaction() {
        database.beginTransaction()
    }

    override fun endTransaction() {
        database.endTransaction()
    }

}
