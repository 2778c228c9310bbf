/*
 * Room entity linking a task id string to the id of its task spec.
 */
package com.zalrolix.taskmanager.impl.model

import androidx.room.Entity

@Entity
data class TaskIdInfo(
    val taskId: String,
    val taskSpecId: String,
)
