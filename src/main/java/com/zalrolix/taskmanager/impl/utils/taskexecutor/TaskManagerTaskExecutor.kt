package com.zalrolix.taskmanager.impl.utils.taskexecutor

import android.os.Handler
import android.os.Looper

import com.zalrolix.taskmanager.impl.utils.SerialExecutor

import java.util.concurrent.Executor

/**
 * The caller owns backgroundExecutor. This class only wraps it and adds a main-thread handler.
 */
class TaskManagerTaskExecutor(internal val backgroundExecutor: Executor): TaskExecutor {
    /**
     * Runs [runnable] straight on the background executor, with no ordering against other work
     * (executeSerially keeps order).
     */
    fun executeOnBackground(runnable: Runnable) {
        backgroundExecutor.execute(runnable)
    }

    fun executeSerially(runnable: Runnable) {
        serialExecutor.execute(runnable)
    }

    /**
     * Handler.post always queues the runnable, even when called on the main thread, so it never
     * runs inline.
     */
    fun postToMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /**
     * Kotlin runs property initializers in declaration order at construction, so both fields are
     * ready before any method call.
     */
    val serialExecutor = SerialExecutor(backgroundExecutor)
    /**
     * Uses the main Looper rather than the calling thread's, so construction works on threads
     * without a Looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
}
