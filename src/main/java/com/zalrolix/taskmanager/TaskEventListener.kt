package com.zalrolix.taskmanager

import java.util.UUID

/**
 * An event listener designed to receive task lifecycle events
 */
abstract class TaskEventListener
{

    // Every callback is a no-op by default, so subclasses override only the events they need.
    open fun onEnqueued(id: UUID, taskId: String)
    {
    }

    open fun onStarted(id: UUID, taskId: String)
    {
    }

    open fun onSucceeded(id: UUID, taskId: String, outputData: Data)
    {
    }

    open fun onFailed(id: UUID, taskId: String)
    {
    }

    open fun onCancelled(id: UUID, taskId: String)
    {
    }

    open fun onRetried(id: UUID, taskId: String)
    {
    }

    open fun onProgressUpdated(id: UUID, taskId: String, outputData: Data)
    {
    }

    /**
     * Factory for [TaskEventListener]
     */
    interface Factory
    {
        /**
         * @param id id of the task
         * @return [TaskEventListener] to receive the events of that task
         */
        fun create(id: UUID): TaskEventListener
    }

    companion object
    {
        // This ignores every event and is used by the default configuration.
        val NONE: TaskEventListener = object : TaskEventListener()
        {
        }
    }
}
