/*
 * Adapts one listener into a factory that returns that same instance for every id.
 */
@file:JvmName("TaskEventListenerKt")

package com.zalrolix.taskmanager

import java.util.UUID

fun TaskEventListener.asFactory(): TaskEventListener.Factory
{
    return object : TaskEventListener.Factory
    {
        override fun create(id: UUID): TaskEventListener = this@asFactory
    }
}
