/*
 * Room entity row holding a design id, a version and an integer downloadCompleted value.
 */
package com.zalrolix.calendar.template.db.entity

import androidx.room.Entity

@Entity
data class CALPrecuratedCalendarEntity(
    val designId: String,
    val version: Int,
    val downloadCompleted: Int
)
