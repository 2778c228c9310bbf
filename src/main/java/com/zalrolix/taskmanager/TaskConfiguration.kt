/*
 * Holds the settings handed to TaskManager.initialize. The no-argument constructor fills in two
 * default thread pools, the default tasker factory and a listener factory whose listener overrides
 * nothing. Builder exposes the same fields, read from a fresh default configuration.
 */
package com.zalrolix.taskmanager

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min

data class TaskConfiguration(
        val executor: Executor,
        val taskExecutor: Executor,
        val taskerFactory: TaskerFactory,
        val loggingLevel: Int,
        val maxSchedulerLimit: Int,
        val maxSchedulerLimitStrategy: MaxSchedulerLimitStrategy?,
        val inMemoryDataStore: Boolean,
        val eventListenerFactory: TaskEventListener.Factory)
{
    constructor() : this(createDefaultExecutor(false),
            createDefaultExecutor(true),
            TaskerFactory.getDefaultTaskerFactory(),
            2,
            5,
            null,
            true,
            TaskEventListener.NONE.asFactory())

    companion object
    {
        private fun createDefaultExecutor(forTasks: Boolean): Executor
        {
            val maxExecutors = if (forTasks) 4 else 8
            // With 8 cores, tasks get min(4, 7) = 4 threads and the other pool gets min(8, 7) = 7.
            // With 2 cores, both pools rise to the floor of 2.
            val maxThread = min(maxExecutors, Runtime.getRuntime().availableProcessors() - 1)
            val cpuThreadCount = max(2, maxThread)
            return Executors.newFixedThreadPool(cpuThreadCount, DefaultThreadFactory(forTasks))
        }
    }

    class Builder
    {
        // Building defaults runs the no-argument constructor, so each Builder starts two new fixed
        // thread pools.
        private val defaults = TaskConfiguration()

        val executor: Executor = defaults.executor
        val taskExecutor: Executor = defaults.taskExecutor
        val taskerFactory: TaskerFactory = defaults.taskerFactory
        val loggingLevel: Int = 2
        val maxSchedulerLimit: Int = 5
        var maxSchedulerLimitStrategy: MaxSchedulerLimitStrategy? = null
        val inMemoryDataStore: Boolean = true
        val eventListenerFactory: TaskEventListener.Factory = defaults.eventListenerFactory
    }
}
