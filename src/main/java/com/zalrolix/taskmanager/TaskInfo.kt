package com.zalrolix.taskmanager

import java.util.UUID

/**
 * What an observer sees of one task: its state, its data and its tags.
 */
open class TaskInfo(
    val id: UUID,
    @JvmField val state: State,
    input: Data,
    output: Data,
    val tags: Set<String>,
    val progress: Data,
    val taskId: String,
    val category: Category?,
    val isRetry: Boolean,
    val isManualRetry: Boolean,
    val createdAt: Long,
) {
    @JvmField val inputData: Data = input
    @JvmField val outputData: Data = output

    val isFinished: Boolean
        get() = state.isFinished

    override fun toString(): String = "TaskInfo(id=$id, taskId=$taskId, state=$state, tags=$tags)"

    enum class State {
        ENQUEUED,
        RUNNING,
        SUCCEEDED,
        FAILED,
        CANCELLED;

        /** Succeeded, failed and cancelled tasks run no more. */
        val isFinished: Boolean
            get() = this == SUCCEEDED || this == FAILED || this == CANCELLED
    }
}
