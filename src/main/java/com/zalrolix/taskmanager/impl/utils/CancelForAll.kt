/*
 * Subclasses CancelTaskRunnable, whose final run() wraps execute() and records the outcome.
 */
package com.zalrolix.taskmanager.impl.utils

class CancelForAll : CancelTaskRunnable() {
    override fun execute() {
        TODO("Not yet implemented")
    }
}
