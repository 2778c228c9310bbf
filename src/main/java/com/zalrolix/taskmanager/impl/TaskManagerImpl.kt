/*
 * Keeps one task manager per process. It owns the data store, the scheduler, the processor, the
 * in-memory list of submitted requests and a map of event listeners keyed by request UUID.
 * Enqueue, cancel, prune and retry calls each wrap their arguments in a runnable and hand it to
 * the task executor. They return that runnable's operation at once, so the work runs later and off
 * the caller's thread. Queries read directly from the data store's raw task DAO. The companion's
 * getInstance and initialize create the shared instance lazily under instanceLock.
 */
package com.zalrolix.taskmanager.impl

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.TaskConfiguration
import com.zalrolix.taskmanager.TaskEventListener
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.TaskManager
import com.zalrolix.taskmanager.TaskQuery
import com.zalrolix.taskmanager.TaskRequest
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.datastore.db.DatabaseDataStore
import com.zalrolix.taskmanager.impl.datastore.memory.InMemoryDataStore
import com.zalrolix.taskmanager.impl.utils.CancelTaskRunnable
import com.zalrolix.taskmanager.impl.utils.EnqueueRunnable
import com.zalrolix.taskmanager.impl.utils.ForceStopRunnable
import com.zalrolix.taskmanager.impl.utils.LiveDataUtils
import com.zalrolix.taskmanager.impl.utils.PruneTaskRunnable
import com.zalrolix.taskmanager.impl.utils.RetryRunnable
import com.zalrolix.taskmanager.impl.utils.taskexecutor.TaskManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class TaskManagerImpl(
    context: Context,
    val configuration: TaskConfiguration,
    val taskExecutor: TaskManagerTaskExecutor
) : TaskManager() {
    /**
     * Chosen once from the configuration: either the in-memory store, or the database store, which
     * is given the serial executor for its work.
     */
    internal val dataStore: TaskDataStore = if (configuration.inMemoryDataStore) InMemoryDataStore() else DatabaseDataStore(context, taskExecutor.serialExecutor)
    internal val scheduler = Scheduler.DefaultScheduler(this)
    /**
     * Properties initialize in declaration order, so dataStore and scheduler already exist when
     * processor receives them; the scheduler receives this instance while the constructor is still
     * running.
     */
    internal val processor = Processor(this, context, configuration, taskExecutor, dataStore, scheduler)
    /**
     * Every request passed to enqueueAll is appended here, and isTaskEnqueued searches this list;
     * the copy-on-write list can be read without taking the instance lock.
     */
    internal val requests = CopyOnWriteArrayList<TaskRequest>()
    /**
     * Keyed by request UUID; every read and write in this class holds the monitor of this
     * TaskManagerImpl.
     */
    private val listenersById = LinkedHashMap<UUID, TaskEventListener>()

    init {
        val logger = Logger.LogcatLogger(configuration.loggingLevel)
        // Replaces the process-wide logger each time an instance is constructed, using this
        // configuration's logging level.
        Logger.setLogger(logger)

        // Handed to the executor during construction, before any public method of this instance
        // can queue work.
        taskExecutor.executeSerially(ForceStopRunnable(this))
    }

    override fun enqueueAll(
        requests: List<TaskRequest>
    ): OperationImpl {
        // An empty list is rejected with IllegalArgumentException before any listener or request
        // is recorded.
        if (requests.isEmpty())
            throw IllegalArgumentException("enqueue needs at least one TaskRequest.")

        for (itm in requests) {
            val id = itm.id
            synchronized(this) { //ADD TO QUEUE LISTENER
                // Putting into the map overwrites, so a second request with the same id replaces
                // the earlier listener; every listener is registered before the runnable for these
                // requests is queued.
                listenersById[id] = AutoRemoveEventListener(this, id, configuration.eventListenerFactory.create(id))
            }
            this.requests.add(itm)
        }
        // One runnable handles the whole list, and its operation is returned before that work has
        // run.
        val runnable = EnqueueRunnable(this, requests)
        taskExecutor.executeSerially(runnable)
        return runnable.operation
    }

    override fun cancelByTag(tag: String, includeRunning: Boolean): OperationImpl {
        // includeRunning is passed through unchanged; the cancellation itself happens later on the
        // executor.
        val runnable = CancelTaskRunnable.forTag(tag, this, includeRunning)

        taskExecutor.executeSerially(runnable)
        return runnable.operation
    }

    override fun cancelByIds(taskIds: ArrayList<String>, includeRunning: Boolean): OperationImpl {
        val runnable = CancelTaskRunnable.forTaskIds(taskIds, this, includeRunning)
        taskExecutor.executeSerially(runnable)
        return runnable.operation
    }

    override fun observeTasks(taskQuery: TaskQuery): LiveData<List<TaskInfo>> {
        val liveData = dataStore.rawTaskInfoDao.observeTasks(taskQuery)
        val lt2: LiveData<List<TaskInfo>> = liveData.map {
            // Each emitted list is rebuilt with null entries dropped and the rest converted by
            // toTaskInfo, so [a, null, b] becomes [A, B].
            it.mapNotNullTo(ArrayList()) { taskInfoPojo ->
                taskInfoPojo?.toTaskInfo()
            }
        }

        return lt2
    }

    override fun queryTasks(
        taskQuery: TaskQuery
    ): ArrayList<TaskInfo> {
        val rawTasks = dataStore.rawTaskInfoDao.getTasks(taskQuery)
        val workInfoPojos = LiveDataUtils.filterTaskInfoWithTaskId(rawTasks)
        // The !! requires filterTaskInfoWithTaskId to return no null entries; a null would throw
        // NullPointerException here.
        return workInfoPojos.mapTo(ArrayList()) { it!!.toTaskInfo() }
    }

    override fun isTaskEnqueued(taskId: String): Boolean {
        // Answers from the in-memory requests list filled by enqueueAll, not from the data store;
        // the empty check gives the same result any would.
        if (requests.isEmpty()) return false
        return requests.any { it.taskId == taskId }
    }

    internal fun getEventListener(id: UUID): TaskEventListener? {
        // Takes the same monitor as enqueueAll and removeSelf, so it sees the map between their
        // updates.
        return synchronized(this) { this.listenersById[id] }
    }
    
    internal fun pruneByTags( vararg tag: String ): OperationImpl {
        // The vararg array is copied into a list, so a call with no tags passes an empty list.
        val runnable = PruneTaskRunnable(this, tag.toList())

        taskExecutor.executeSerially(runnable)
        return runnable.operation
    }

    internal fun retryTask(taskId: String): OperationImpl {
        val runnable = RetryRunnable.forTaskId(taskId, "tagRetryManual", this)

        // Goes directly to the serial executor's execute rather than through executeSerially as
        // the other operations do.
        taskExecutor.serialExecutor.execute(runnable)
        return runnable.operation
    }

    internal fun retryTasks(taskIds: ArrayList<String>): OperationImpl {
        val runnable = RetryRunnable.forTaskIds(taskIds, "tagRetryAll", this)

        taskExecutor.serialExecutor.execute(runnable)
        return runnable.operation
    }

    /**
     * Wraps the listener built by the configuration's factory and forwards every callback to it
     * unchanged. After forwarding onEnqueued, onSucceeded or onProgressUpdated, it deletes the map
     * entry for its id. The other callbacks leave it registered, so getEventListener can still
     * find it after those events.
     */
    class AutoRemoveEventListener(
        private val taskManager: TaskManagerImpl,
        private val id: UUID,
        private val delegate: TaskEventListener
    ) : TaskEventListener() {
        override fun onEnqueued(id: UUID, taskId: String) {
            delegate.onEnqueued(id, taskId)
            removeSelf()
        }

        override fun onStarted(id: UUID, taskId: String) {
            delegate.onStarted(id, taskId)
        }

        override fun onSucceeded(id: UUID, taskId: String, outputData: Data) {
            delegate.onSucceeded(id, taskId, outputData)
            removeSelf()
        }

        override fun onFailed(id: UUID, taskId: String) {
            delegate.onFailed(id, taskId)

        }

        override fun onCancelled(id: UUID, taskId: String) {
            delegate.onCancelled(id, taskId)
        }

        override fun onRetried(id: UUID, taskId: String) {
            delegate.onRetried(id, taskId)
        }

        override fun onProgressUpdated(id: UUID, taskId: String, outputData: Data) {
            delegate.onProgressUpdated(id, taskId, outputData)
            removeSelf()
        }

        private fun removeSelf() {
            synchronized(taskManager) {
                // Removal is by key, so it removes whichever listener is currently mapped to this
                // id, including a newer one registered by enqueueAll under the same id.
                taskManager.listenersById.remove(this.id)
            }
        }
    }


    companion object {

        /**
         * Set together with instance by initialize; getInstance falls back to it when instance is
         * null.
         */
        var defaultInstance: TaskManagerImpl? = null
        private var instance: TaskManagerImpl? = null
        val instanceLock = Any()
        
        /**
         * Returns the stored instance; if there is none, it initializes one with a default
         * TaskConfiguration and calls itself again. The second call finds the instance because
         * initialize has just set it. JVM monitors are reentrant, so the nested lock and the
         * recursive call inside it do not block.
         */
        fun getInstance(context: Context): TaskManagerImpl {
            synchronized(instanceLock) {
                var i: TaskManagerImpl? = null
                synchronized(instanceLock) {
                    i = instance ?: defaultInstance
                }
                return i ?: run {
                    val applicationContext = context.applicationContext
                    val configuration = TaskConfiguration()
                    initialize(applicationContext, configuration)
                    getInstance(applicationContext)
                }
            }
        }
        
        internal fun initialize(
            appContext: Context,
            configuration: TaskConfiguration
        ) {
            synchronized(instanceLock) {
                // A repeated initialization throws IllegalStateException only in debuggable or
                // test-only apps; otherwise it returns and the existing instance is kept.
                if (instance != null && defaultInstance != null) {
                    val isDebugOrTest = appContext.isDebugOrTestOnly()
                    if (isDebugOrTest) {
                        throw IllegalStateException("TaskManager is already initialized.")
                    }
                    return
                }
                // When instance is null, the default instance is built if missing and then stored
                // as instance too, so afterwards both refer to the same object.
                instance = instance ?: run {
                    val applicationContext = appContext.applicationContext
                    val isDebugOrTest = applicationContext.isDebugOrTestOnly()
                    // Outside debug or test builds, the configured logging level is replaced with
                    // a fixed value; the executor is wrapped from the configuration's
                    // taskExecutor.
                    defaultInstance = defaultInstance ?: TaskManagerImpl(
                        applicationContext,
                        configuration.copy(
                            loggingLevel = if (isDebugOrTest) configuration.loggingLevel else 7
                        ),
                        TaskManagerTaskExecutor(
                            configuration.taskExecutor
                        )
                    )
                    defaultInstance
                }
            }
        }
        
    }



}
