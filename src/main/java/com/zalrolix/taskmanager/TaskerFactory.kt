/*
 * Abstract hook for enqueueing a tasker by class name with its parameters. The companion holds the
 * logging tag and builds a new DefaultTaskerFactory on each call to getDefaultTaskerFactory.
 */
package com.zalrolix.taskmanager

import android.content.Context

abstract class TaskerFactory {

    abstract fun enqueue(appContext: Context, taskerClassName: String, taskerParameters: TaskerParameters)

    companion object {
        @JvmField
        val TAG = Logger.makeTag("TaskerFactory")

        /** The factory used when a configuration names none. */
        @JvmStatic
        fun getDefaultTaskerFactory(): TaskerFactory = DefaultTaskerFactory()
    }
}
