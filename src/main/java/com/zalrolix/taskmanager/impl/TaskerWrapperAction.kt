/*
 * Carries out one step of a TaskerWrapper's task lifecycle against the data store, picked by kind.
 * NOTIFY_STARTED queues UPDATE_START_TIME and notifies the listener. HANDLE_RESULT clears stored
 * progress and reads the spec's state. Unless that state is RUNNING, it only completes
 * wrapper.future. For a RUNNING spec, a Success result goes to HANDLE_SUCCESS, and a Failure goes
 * to RESCHEDULE_RETRY while attempts remain or to HANDLE_FAILURE otherwise. Each of those final
 * steps completes wrapper.future with null, and listener callbacks fire only when uniqueName is
 * non-null.
 */
package com.zalrolix.taskmanager.impl

import com.zalrolix.taskmanager.ListenableTasker
import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.TaskInfo
import java.util.UUID

/**
 * Dispatches on kind. UPDATE_START_TIME, HANDLE_SUCCESS, HANDLE_FAILURE and RESCHEDULE_RETRY are
 * run through execute so their writes go together.
 */
class TaskerWrapperAction(val wrapper: TaskerWrapper, val kind: Int) : Runnable {
    /**
     * Kind values outside this list fall into the else branch and run the HANDLE_SUCCESS steps.
     */
    companion object {
        const val NOTIFY_STARTED = 0
        const val HANDLE_FAILURE = 1
        const val UPDATE_START_TIME = 2
        const val HANDLE_RESULT = 3
        const val RESCHEDULE_RETRY = 4
        const val HANDLE_SUCCESS = 5
    }

    override fun run() {
        when (kind) {
            NOTIFY_STARTED -> {
                // onStarted needs both a non-null uniqueName and a listener, and taskSpecId must
                // parse as a UUID or fromString throws.
                wrapper.dataStore.execute(TaskerWrapperAction(wrapper, UPDATE_START_TIME))
                val name = wrapper.uniqueName
                if (name != null) {
                    wrapper.listener?.onStarted(UUID.fromString(wrapper.taskSpecId), name)
                }
            }
            HANDLE_FAILURE -> {
                val dataStore = wrapper.dataStore
                val name = wrapper.uniqueName
                val dao = dataStore.taskSpecDao
                val id = wrapper.taskSpecId
                // A CANCELLED state is left as it is, so a cancelled task is not marked FAILED and
                // gets no finish time. Its result data, future completion and onFailed call still
                // happen.
                if (dao.getState(id) != TaskInfo.State.CANCELLED) {
                    dao.updateState(TaskInfo.State.FAILED, id)
                    // One timestamp is used for both fields, so the finish and update times are
                    // equal.
                    val currentTimeMillis = System.currentTimeMillis()
                    dao.setFinishTime(currentTimeMillis, id)
                    dao.setUpdateTime(currentTimeMillis, id)
                }
                // This cast needs wrapper.result to be a Failure, which matches the only case
                // where HANDLE_RESULT queues this kind.
                val outputData = (wrapper.result as ListenableTasker.Result.Failure).outputData
                dao.setResultData(id, outputData)
                wrapper.future.set(null)
                if (name != null) {
                    wrapper.listener?.onFailed(UUID.fromString(id), name)
                }
            }
            UPDATE_START_TIME -> {
                val currentTimeMillis = System.currentTimeMillis()
                val dataStore = wrapper.dataStore
                val id = wrapper.taskSpecId
                dataStore.taskSpecDao.updateLastAttempt(currentTimeMillis, id)
                dataStore.taskSpecDao.setUpdateTime(currentTimeMillis, id)
            }
            HANDLE_RESULT -> {
                val dataStore = wrapper.dataStore
                val future = wrapper.future
                val id = wrapper.taskSpecId
                val state = dataStore.taskSpecDao.getState(id)
                // Progress is deleted before the branch, so it is cleared whatever the stored
                // state is.
                dataStore.taskProgressDao.delete(id)
                // A null state means no spec is stored for the id, and the future is completed
                // without any writes.
                if (state == null) {
                    future.set(null)
                } else if (state == TaskInfo.State.RUNNING) {
                    val result = wrapper.result
                    val tag = TaskerWrapper.TAG
                    when (result) {
                        is ListenableTasker.Result.Success -> {
                            Logger.getInstance().info(tag, "Tasker result SUCCESS for ${wrapper.taskDescription}")
                            dataStore.execute(TaskerWrapperAction(wrapper, HANDLE_SUCCESS))
                        }
                        is ListenableTasker.Result.Failure -> {
                            Logger.getInstance().info(tag, "Tasker result FAILURE for ${wrapper.taskDescription}")
                            val spec = dataStore.taskSpecDao.getTaskSpec(id)
                            // Retry while attempts remain
                            if (spec != null && spec.runAttemptCount < spec.maxAttemptCount) {
                                Logger.getInstance().info(tag, "Tasker result RETRY for ${wrapper.taskDescription}")
                                dataStore.execute(TaskerWrapperAction(wrapper, RESCHEDULE_RETRY))
                            } else {
                                dataStore.execute(TaskerWrapperAction(wrapper, HANDLE_FAILURE))
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else {
                    // Any state other than RUNNING, such as CANCELLED, leaves the stored record
                    // untouched and only completes the future.
                    future.set(null)
                }
            }
            RESCHEDULE_RETRY -> {
                val dao = wrapper.dataStore.taskSpecDao
                val id = wrapper.taskSpecId
                // Returns the spec to ENQUEUED and counts this attempt before resetting its run
                // state. The increased count is what the next HANDLE_RESULT compares against
                // maxAttemptCount.
                dao.updateState(TaskInfo.State.ENQUEUED, id)
                dao.incrementRunAttemptCount(id)
                dao.setNextRunTime(-1L, id)
                dao.setUpdateTime(System.currentTimeMillis(), id)
                dao.resetRunState(id)
                wrapper.future.set(null)
            }
            else -> {
                // The result data and timestamps are written before the state becomes SUCCEEDED,
                // and the future is completed before onSucceeded fires. The cast needs
                // wrapper.result to be a Success.
                val dao = wrapper.dataStore.taskSpecDao
                val outputData = (wrapper.result as ListenableTasker.Result.Success).outputData
                val id = wrapper.taskSpecId
                dao.setResultData(id, outputData)
                val currentTimeMillis = System.currentTimeMillis()
                dao.setFinishTime(currentTimeMillis, id)
                dao.setUpdateTime(currentTimeMillis, id)
                dao.updateState(TaskInfo.State.SUCCEEDED, id)
                wrapper.future.set(null)
                val name = wrapper.uniqueName
                if (name != null) {
                    wrapper.listener?.onSucceeded(UUID.fromString(id), name, outputData)
                }
            }
        }
    }
}
