/*
 * Room entity storing a task spec's progress as a Data value.
 */
package com.zalrolix.taskmanager.impl.model

import androidx.room.Entity

import com.zalrolix.taskmanager.Data

@Entity
data class TaskProgress(
    val taskSpecId: String,
    val progress: Data
)
