package com.zalrolix.taskmanager

import android.content.Context
import androidx.lifecycle.LiveData
import com.zalrolix.taskmanager.impl.OperationImpl
import com.zalrolix.taskmanager.impl.TaskManagerImpl
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The TaskManager allows enqueue and track tasks
 */
@Suppress("UNCHECKED_CAST")
abstract class TaskManager
{
    //  Tasks flow over separate streams of action: enqueue and cancel
    //  These streams are implemented internally using PublishSubject (non-buffering queue)
    internal val enqueueSubject: PublishSubject<TaskRequest> = PublishSubject.create<TaskRequest>().apply {

        //Consume enqueueSubject and make sure user requests are throttled
        val everyHalfSec = 500L
        // The requests sent in each 500 ms window go on together, as one list (empty when none came).
        buffer(everyHalfSec, TimeUnit.MILLISECONDS)
            .subscribe(
                EnqueueConsumer(this@TaskManager)
            )
    }

    // Each pair is a task id and the notifyDontDelivered flag that CancelConsumer passes to
    // cancelByIds. The subscription is made during field initialisation, so it is active as soon
    // as any TaskManager is constructed.
    internal val cancelSubject: PublishSubject<Pair<String, Boolean>> = PublishSubject.create<Pair<String, Boolean>>().apply {

        //Consume cancelSubject, throttled the same way
        val everyHalfSec = 500L
        buffer(everyHalfSec, TimeUnit.MILLISECONDS)
            .subscribe(
                CancelConsumer(this@TaskManager)
            )
    }

    /**
     * Observe to a group of task using a [TaskQuery]
     * @return list of [TaskInfo]
     */
    abstract fun observeTasks(query: TaskQuery): LiveData<List<TaskInfo>>

    /**
     * Query to get a group of task using a [TaskQuery]
     * @return list of [TaskInfo]
     */
    abstract fun queryTasks(query: TaskQuery): ArrayList<TaskInfo>

    abstract fun cancelByIds(
        ids: ArrayList<String>,
        notifyDontDelivered: Boolean): OperationImpl

    abstract fun cancelByTag(
        tag: String,
        notifyDontDelivered: Boolean): OperationImpl

    abstract fun enqueueAll(taskers: List<TaskRequest>): OperationImpl

    abstract fun isTaskEnqueued(taskId: String): Boolean

    companion object
    {
        /**
         * Returns the [TaskManager] instance.
         * @param context application [Context]
         */
        @JvmStatic
        fun getInstance(context: Context): TaskManager
        {
            // This returns what obtainImpl returns, exposed only as the abstract TaskManager type.
            return obtainImpl(context)
        }

        fun obtainImpl(context: Context): TaskManagerImpl
        {
            return TaskManagerImpl.getInstance(context)
        }

        /**
         * Initializes the task manager with the given configuration
         * @param appContext application [Context]
         * @param configuration a [TaskConfiguration]
         */
        @JvmStatic
        fun initialize(appContext: Context, configuration: TaskConfiguration)
        {
            TaskManagerImpl.initialize(appContext, configuration)
        }
    }
}
