package com.alnoro.wrenda.commonlibrary.tools.async

/**
 * runAsyncTask calls onComplete on the main thread after the task finishes.
 */
interface AsyncTaskCompleteCallback {
    /**
     * The callback call when done async task.
     */
    fun onComplete()
}
