package com.alnoro.wrenda.commonlibrary.tools

import android.os.Handler
import android.os.Looper

/**
 * Debounces on the main thread: each call cancels the previous task, so only the last runs. With
 * three calls 100ms apart and the default delay, only the third runs, 200ms after it.
 */
class EventController {
    // Store the currently pending task so that only the latest one stays scheduled.
    private var pendingTask: Runnable? = null

    // Handler to post tasks on the main thread.
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Executes the provided task with an optional delay.
     *
     * If another task is already pending, it will be canceled and replaced with the new one.
     *
     * @param runnable The task to be executed.
     * @param delay The delay before executing the task (default is 200ms).
     */
    fun execute(runnable: Runnable, delay: Long = 200L) {
        // Remove any previously queued task from the handler.
        pendingTask?.let { handler.removeCallbacks(it) }

        // Post the new task with the provided delay.
        handler.postDelayed(runnable, delay)

        // Store the new task as the pending task.
        pendingTask = runnable
    }
}
