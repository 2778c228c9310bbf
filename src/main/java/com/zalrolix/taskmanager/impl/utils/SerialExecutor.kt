/*
 * Wraps another executor so that submitted runnables run one at a time in submission order.
 * execute queues a Task and starts it only when none is current. Each Task, when it finishes or
 * throws, polls the next one from the shared queue under the same lock.
 */
package com.zalrolix.taskmanager.impl.utils

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Executes tasks sent to execute() sequentially and wait for prior ones to complete first.
 */
class SerialExecutor(private val delegatedExecutor: Executor) : Executor {
    private val taskQueue: ArrayDeque<Task> = ArrayDeque()
    private val lock = Object()

    @Volatile
    var currentTask: Task? = null

    fun scheduleNext() {
        synchronized(lock) {
            val nextTask = taskQueue.poll()
            currentTask = nextTask
            nextTask?.let {
                delegatedExecutor.execute(currentTask)
            }
        }
    }

    override fun execute(command: Runnable) {
        synchronized(lock) {
            val task = Task(this, command)
            taskQueue.add(task)
            if (currentTask == null) scheduleNext()
        }
    }

    class Task(private val serialExecutor: SerialExecutor, private val runnable: Runnable) :
        Runnable {
        override fun run() {
            try {
                runnable.run()
            } finally {
                // Because this is in finally, a runnable that throws still lets the queue move on.
                serialExecutor.scheduleNext()
            }
        }
    }
}
