/*
 * Runs each submitted runnable later on the main thread, by posting it to one shared main-looper
 * Handler.
 */
package com.zalrolix.fplib.upload.imageupload

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class MainThreadExecutor : Executor {
    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    override fun execute(runnable: Runnable) {
        mainHandler.post(runnable)
    }
}
