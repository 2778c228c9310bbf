/*
 * Deletes stored task specs, either a given batch of ids or all of them, and reports the result
 * through its operation, logging any failure.
 */
package com.zalrolix.taskmanager.impl.utils

import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.Operation
import com.zalrolix.taskmanager.impl.OperationImpl
import com.zalrolix.taskmanager.impl.TaskManagerImpl

class PruneTaskRunnable
    constructor(
        private val taskManager: TaskManagerImpl,
        private val taskSpecId: List<String>?
    ): Runnable{

    val operation = OperationImpl()

    override fun run() {
        try {
            val webTaskSpecDao = taskManager.dataStore.taskSpecDao
            // A null or empty list takes the else branch, so passing an empty list deletes every
            // spec rather than none.
            if (!taskSpecId.isNullOrEmpty()){
                webTaskSpecDao.deleteBatch(taskSpecId)
            }else webTaskSpecDao.deleteAll()
            operation.setState(Operation.State.SUCCESS)
        } catch (throwable: Throwable) {
            operation.setState(Operation.State.FAILURE(throwable))
            Logger.getInstance().error(TAG, "PruneTaskRunnable get error ", throwable)
        }
    }

    companion object{
        private const val TAG = "PruneTaskRunnable"
    }
}
