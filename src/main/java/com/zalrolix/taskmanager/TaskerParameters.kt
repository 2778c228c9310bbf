/*
 * Bundles what a running tasker receives: its id, input data, tags, executors, factory and
 * progress updater.
 */
package com.zalrolix.taskmanager

import com.zalrolix.taskmanager.impl.utils.TaskProgressUpdater
import com.zalrolix.taskmanager.impl.utils.taskexecutor.TaskManagerTaskExecutor
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.Executor

class TaskerParameters internal constructor(
        val id: UUID,
        val inputData: Data,
        tags: Set<String>,
        val backgroundExecutor: Executor,
        val taskExecutor: TaskManagerTaskExecutor,
        val taskerFactory: TaskerFactory,
        val progressUpdater: TaskProgressUpdater) {

    /**
     * Copied into a new HashSet, so later changes to the caller's set don't reach these
     * parameters.
     */
    val tags: Set<String> = HashSet(tags)
}
