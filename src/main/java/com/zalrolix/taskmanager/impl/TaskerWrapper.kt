/*
 * Runs one stored task spec. It loads the spec's tags and the spec, builds the named tasker class
 * by reflection, asks the data store whether the task may start, then posts the tasker's work to
 * the main thread. Several early exits complete the settable future with null: interruption, a
 * missing spec, or a state other than ENQUEUED. interrupted is volatile, so a value set on another
 * thread is seen by run() and onTaskFinished. onTaskFinished records the outcome through a data
 * store action unless interrupted, and always reschedules pending work.
 */
package com.zalrolix.taskmanager.impl

import android.content.Context
import androidx.camera.core.processing.ThreeArgDispatchingRunnable
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.ListenableTasker
import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.TaskConfiguration
import com.zalrolix.taskmanager.TaskEventListener
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.TaskerFactory
import com.zalrolix.taskmanager.TaskerParameters
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.utils.TaskProgressUpdater
import com.zalrolix.taskmanager.impl.utils.taskexecutor.TaskManagerTaskExecutor
import java.util.UUID
import kotlin.jvm.internal.Ref

class TaskerWrapper(
    val appContext: Context,
    val configuration: TaskConfiguration,
    val taskExecutor: TaskManagerTaskExecutor,
    val scheduler: Scheduler.DefaultScheduler,
    val taskSpecId: String,
    val dataStore: TaskDataStore,
    val listener: TaskEventListener?,
) : Runnable {

    /**
     * May be set before run(); if it is, run() skips reflection and uses it, and run() stores here
     * any tasker it builds.
     */
    var tasker: ListenableTasker? = null
    /**
     * Looked up once from the task id DAO when the wrapper is constructed.
     */
    val uniqueName = dataStore.taskIdInfoDao.findTaskId(taskSpecId)
    var taskerFuture: ListenableFuture<ListenableTasker.Result>? = null
    @Volatile
    var interrupted: Boolean = false
    var taskDescription: String? = null
    /**
     * Starts as a failure result until something replaces it.
     */
    var result: ListenableTasker.Result = ListenableTasker.Result.failure()
    val future = SettableFuture.create<ListenableTasker.Result?>()
    private val tags = arrayListOf<String>()

    fun onTaskFinished() {
        if (!abortIfInterrupted())
            // Skipped when interrupted, but pending work is rescheduled in both cases.
            dataStore.execute(TaskerWrapperAction(this, 3))
        Scheduler.reschedulePending(configuration, dataStore, scheduler)
    }

    private fun finishWithoutRunning() {
        val taskSpecDao = dataStore.taskSpecDao
        // The state only changes the log text; both branches complete the future with null.
        val state = taskSpecDao.getState(taskSpecId)
        if (state == TaskInfo.State.RUNNING) {
            Logger.getInstance().debug(TAG, "Status for $taskSpecId is RUNNING; not doing any task for later execution")
            future.set(null)
        } else {
            Logger.getInstance().debug(TAG, "Status for $taskSpecId is $state; not doing any task")
            future.set(null)
        }
    }

    fun abortIfInterrupted(): Boolean {
        if (interrupted) {
            Logger.getInstance().debug(TAG, "Task interrupted for $taskDescription")
            // A SettableFuture accepts only one set, so repeated calls after completion leave the
            // first value in place.
            future.set(null)
            return true
        }
        return false
    }

    override fun run() {
        // Cleared first so that a repeated run() does not duplicate tags.
        tags.clear()
        tags.addAll( dataStore.taskTagDao.getTags(taskSpecId) )
        // For id a with tags [x, y] this yields "Task [ id=a, tags={ x, y } ]"; with no tags it
        // yields "Task [ id=a, tags={  } ]".
        taskDescription = buildString {
            append("Task [ id=")
            append(taskSpecId)
            append(", tags={ ")
            var isFirst = true
            for (tag in tags) {
                if (isFirst) {
                    isFirst = false
                } else {
                    append(", ")
                }
                append(tag)
            }
            append(" } ]")
        }

        // Early check to abort if the request is cancelled/interrupted immediately.
        if (abortIfInterrupted()) return

        val taskSpec = dataStore.taskSpecDao.getTaskSpec(taskSpecId)
        if (taskSpec == null) {
            Logger.getInstance().error(TAG, "Didn't find TaskSpec for id $taskSpecId")
            future.set(null)
            return
        }

        val taskerName = taskSpec.taskerClassName

        // Only an ENQUEUED spec proceeds; any other state finishes without creating or running a
        // tasker.
        if (taskSpec.state != TaskInfo.State.ENQUEUED) {
            Logger.getInstance().debug(TAG, "$taskerName is not in ENQUEUED state. Nothing more to do.")
            finishWithoutRunning()
            return
        }

        val input: Data = taskSpec.input

        // UUID.fromString throws IllegalArgumentException if the spec id is not in UUID form.
        val parameters = TaskerParameters(
            UUID.fromString(taskSpecId),
            input,
            tags.toSet(),
            configuration.executor,
            taskExecutor,
            configuration.taskerFactory,
            TaskProgressUpdater(dataStore, taskExecutor),
        )

        var tasker = tasker

        if (tasker == null) {
            // The factory is called first, but the instance used below comes from reflection on
            // the class name.
            configuration.taskerFactory.enqueue(appContext, taskerName, parameters)

            val taskerClass = try {
                // asSubclass throws ClassCastException when the class is not a ListenableTasker;
                // that and a missing class are both caught and give null.
                Class.forName(taskerName).asSubclass(ListenableTasker::class.java)
            } catch (e: Throwable) {
                Logger.getInstance().error(TaskerFactory.TAG, "Invalid class: $taskerName", e)
                null
            }

            tasker = taskerClass?.let {
                try {
                    // The class needs a declared constructor taking Context and TaskerParameters;
                    // any failure to find or invoke it is logged and gives null.
                    val constructor = taskerClass.getDeclaredConstructor(Context::class.java, TaskerParameters::class.java)
                    constructor.newInstance(appContext, parameters)
                } catch (throwable: Throwable) {
                    Logger.getInstance().error(
                        TaskerFactory.TAG,
                        "Could not instantiate $taskerName",
                        throwable
                    )
                    null
                }
            }

            // check throws IllegalStateException when a newly built tasker is already marked
            // stopped; a null tasker passes and is handled below.
            check(tasker == null || !tasker.isStopped) {
                "TaskerFactory (${configuration.taskerFactory.javaClass.name}) returned an instance of a ListenableTasker ($taskerName) " +
                        "which has already been invoked. createTasker() must always return a new instance of a ListenableTasker."
            }

            this.tasker = tasker
        }

        if (tasker == null) {
            Logger.getInstance().error(TAG, "Could not create Tasker $taskerName")
            // Both failure paths hand the data store the same action instead of completing the
            // future directly.
            dataStore.execute(TaskerWrapperAction(this, 1))
            return
        }

        // Reached with a tasker set before run(), which skipped the check above.
        if (tasker.isStopped) {
            Logger.getInstance().error(TAG, "Received an already-used Tasker $taskerName; TaskerFactory should return new instances")
            dataStore.execute(TaskerWrapperAction(this, 1))
            return
        }

        // Marks the tasker as used, so a later run() with the same instance stops at the check
        // above.
        tasker.isStopped = true

        // The data store action reports through the ref whether the task may start
        val isEnqueued: Boolean = Ref.BooleanRef().apply {
            val taskSpecDao = dataStore.taskSpecDao
            dataStore.execute(ThreeArgDispatchingRunnable(taskSpecDao, 29, this@TaskerWrapper, this))
        }.element

        if (isEnqueued) {
            // Interruption is checked again after the data store step, since it may have been set
            // during that step.
            if (abortIfInterrupted()) return
            val taskerFuture = SettableFuture.create<ListenableTasker.Result>()
            taskExecutor.postToMainThread(TaskerRunnable(taskSpec, this, taskerFuture))
            // The first runnable is posted to the main thread with the tasker future; the second
            // is that future's listener and runs on the serial executor once the future completes.
            taskerFuture.addListener(TaskerRunnable(taskerFuture, taskSpec, this), taskExecutor.serialExecutor)
        } else {
            finishWithoutRunning()
        }
    }
    
    companion object {

        val TAG = Logger.makeTag("TaskerWrapper")
    }
}
