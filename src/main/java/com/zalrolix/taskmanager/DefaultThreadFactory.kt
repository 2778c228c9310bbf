/*
 * Names pool threads "TM.task-N" or "TM.tasker-N" according to forTasks, where N counts from 1 for
 * each factory instance.
 */
package com.zalrolix.taskmanager

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class DefaultThreadFactory(private val forTasks: Boolean): ThreadFactory {

    private val threadCounter = AtomicInteger(0)

    override fun newThread(runnable: Runnable): Thread {
        val start = if (forTasks) "TM.task-" else "TM.tasker-"
        return Thread(runnable, start + threadCounter.incrementAndGet())
    }
}
