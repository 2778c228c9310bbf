/*
 * Times a block with a Guava Stopwatch, throwing IllegalStateException if that stopwatch is
 * already running.
 */
@file:JvmName("StopWatchUtilsKt")

package com.zalrolix.utils

import com.google.common.base.Stopwatch

/**
 * The shared default keeps accumulating elapsed time across every call that omits a stopwatch.
 */
@PublishedApi
internal val unstartedStopwatch = Stopwatch.createUnstarted()
inline fun <R> R.withStartedStopwatch(stopwatch: Stopwatch = unstartedStopwatch, lambda: R.() -> Unit) {
    if(stopwatch.isRunning) error("Stopwatch is active") // Don't restart stopwatch of parent method
    stopwatch.start()
    lambda()
    stopwatch.stop()
}
