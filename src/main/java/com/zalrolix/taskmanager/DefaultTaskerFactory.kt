/*
 * Concrete TaskerFactory subclass that TaskerFactory.getDefaultTaskerFactory creates and returns.
 */
package com.zalrolix.taskmanager

import android.content.Context

class DefaultTaskerFactory: TaskerFactory() {

    override fun enqueue(appContext: Context, taskerClassName: String, taskerParameters: TaskerParameters) { }
}
