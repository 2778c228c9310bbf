package com.alnoro.wrenda.commonlibrary.tools.async

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The default scope of async task.
 */
val asyncScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/**
 * Run the task in a different scope, the task will run in IO thread
 * after the given delay, and the callback on the main thread.
 */
@JvmOverloads
fun runAsyncTask(
    delayTimeMillis: Long = 0L,
    task: Runnable,
    asyncTaskCompleteCallback: AsyncTaskCompleteCallback? = null
) {
    asyncScope.launch {
        // A zero or negative delay returns immediately.
        delay(delayTimeMillis)
        withContext(Dispatchers.IO) {
            task.run()
        }

        // Reached only if the task returns without throwing, so a throw skips the callback;
        // SupervisorJob keeps other asyncScope tasks running.
        withContext(Dispatchers.Main) {
            asyncTaskCompleteCallback?.onComplete()
        }
    }
}
