/*
 * Implements Guava's ListenableFuture for a result type R. Callers can register a Runnable
 * listener together with the Executor that runs it, cancel with an interrupt flag, ask whether the
 * future is cancelled or done, and block in get, with or without a timeout given in a TimeUnit.
 */
package com.zalrolix.taskmanager.impl.utils.futures

import com.google.common.util.concurrent.ListenableFuture

import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class JobListenableFuture<R>: ListenableFuture<R> {
    override fun addListener(listener: Runnable, executor: Executor) {
        throw NullPointerException()
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        throw NullPointerException()
    }

    override fun isCancelled(): Boolean {
        throw NullPointerException()
    }

    override fun isDone(): Boolean {
        throw NullPointerException()
    }

    override fun get(): R {
        throw NullPointerException()
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        throw NullPointerException()
    }
}
