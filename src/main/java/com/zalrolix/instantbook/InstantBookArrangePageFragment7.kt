/*
 * A Runnable whose run method consists of a single throw statement.
 */
package com.zalrolix.instantbook

internal class RestorePositionRunnable : Runnable {
    override fun run() {
        throw NullPointerException()
    }
}
