/*
 * Room entity tying one tag string to a task spec id.
 */
package com.zalrolix.taskmanager.impl.model

import androidx.room.Entity

@Entity
data class TaskTag(
    val tag: String,
    val taskSpecId: String,
)
