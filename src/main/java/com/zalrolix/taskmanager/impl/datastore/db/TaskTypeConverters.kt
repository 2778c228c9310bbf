package com.zalrolix.taskmanager.impl.datastore.db

import androidx.room.TypeConverter

import com.zalrolix.taskmanager.TaskInfo

import kotlin.jvm.JvmStatic

/**
 * Note:
 *  - DO NOT alter the values defined in StateIds. Changing and removing just makes stored data incompatible.
 *    A new TaskState value just needs to take a new value and add mapping at the end.
 */
object TaskTypeConverters {
    @TypeConverter
    @JvmStatic
    fun intToState(value: Int): TaskInfo.State {
        // Any stored integer outside 0..4 throws, so reading a row with an unknown state fails
        // instead of guessing.
        return when(value) {
            StateIds.ENQUEUED -> TaskInfo.State.ENQUEUED
            StateIds.RUNNING -> TaskInfo.State.RUNNING
            StateIds.SUCCEEDED -> TaskInfo.State.SUCCEEDED
            StateIds.FAILED -> TaskInfo.State.FAILED
            StateIds.CANCELLED -> TaskInfo.State.CANCELLED
            else -> throw IllegalArgumentException("Could not convert $value to State")
        }
    }

    @Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
    @TypeConverter
    @JvmStatic
    fun stateToInt(state: TaskInfo.State): Int {
        // Because this when is an expression over the enum, adding a State without a branch here
        // stops compilation.
        return when (state) {
            TaskInfo.State.ENQUEUED -> StateIds.ENQUEUED
            TaskInfo.State.RUNNING -> StateIds.RUNNING
            TaskInfo.State.SUCCEEDED -> StateIds.SUCCEEDED
            TaskInfo.State.FAILED -> StateIds.FAILED
            TaskInfo.State.CANCELLED -> StateIds.CANCELLED
        }
    }

    /**
     * These numbers are what the INTEGER `state` column actually stores. Example: a cancelled task
     * is saved as 4.
     */
    interface StateIds {
        companion object {
            const val ENQUEUED = 0
            const val RUNNING = 1
            const val SUCCEEDED = 2
            const val FAILED = 3
            const val CANCELLED = 4
        }
    }
}
