/*
 * Callback given a TaskSpec id once that spec's tasker future has completed.
 */
package com.zalrolix.taskmanager.impl

interface ExecutionListener {

    fun onExecuted(taskSpecId: String)
}
