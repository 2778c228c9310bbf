/*
 * An interface with no members, implemented by TaskManagerTaskExecutor.
 */
package com.zalrolix.taskmanager.impl.utils.taskexecutor

interface TaskExecutor {
}
