/*
 * Room entity for one task's full record, keyed by its string id, with two read models: IdAndState
 * for id and state alone, and TaskInfoPojo, which turns a query row into the public TaskInfo.
 */
package com.zalrolix.taskmanager.impl.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.zalrolix.taskmanager.Category
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskInfo

import java.util.UUID

@Entity
data class TaskSpec(
    @PrimaryKey
    val id: String,
    val taskerClassName: String,
    val state: TaskInfo.State,
    val input: Data,
    val output: Data,
    val runAttemptCount: Int,
    val maxAttemptCount: Int,
    val isRetry: Boolean,
    val isManualRetry: Boolean,
    val priority: Int,
    val category: String?,
    val createAt: Long,
    val scheduledAt: Long,
    val startAt: Long,
    val finishedAt: Long,
    val updateAt: Long,
) {
    companion object

    data class IdAndState(
        val id: String,
        val state: TaskInfo.State,
    )

    /**
     * Row shape for a query whose column names include taskSpecId, progress and taskId, which
     * match the TaskIdInfo and TaskProgress entities rather than TaskSpec, so the query must
     * produce exactly these names.
     */
    data class TaskInfoPojo(
        @ColumnInfo("taskSpecId")
        val id: String,
        @ColumnInfo("state")
        val state: TaskInfo.State,
        @ColumnInfo("input")
        val input: Data,
        @ColumnInfo("output")
        val output: Data,
        @ColumnInfo("isRetry")
        val isRetry: Boolean,
        @ColumnInfo("isManualRetry")
        val isManualRetry: Boolean,
        @ColumnInfo("category")
        val category: String?,
        @ColumnInfo("createAt")
        val createAt: Long,
        @ColumnInfo("tags")
        val tags: List<String>,
        @ColumnInfo("progress")
        val progress: Data?,
        @ColumnInfo("taskId")
        val taskId: String,
    ) {
        fun toTaskInfo(): TaskInfo {
            // UUID.fromString throws IllegalArgumentException when id is not UUID text; a null
            // progress becomes Data.EMPTY, a null category stays null, and tags collapse to a set,
            // so [a, a, b] yields {a, b}.
            return TaskInfo(
                id = UUID.fromString(id),
                state = state,
                input = input,
                output = output,
                tags = tags.toSet(),
                progress = progress ?: Data.EMPTY,
                taskId = taskId,
                category = category?.let { Category.fromName(it) },
                isRetry = isRetry,
                isManualRetry = isManualRetry,
                createdAt = createAt,
            )
        }
    }
}
