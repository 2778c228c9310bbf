/*
 * Room entity row for a template: id, version, and a nullable file name and JSON text.
 */
package com.zalrolix.calendar.template.db.entity

import androidx.room.Entity

@Entity
data class CALDesignerTemplateEntity(
        val id: String,
        val version: Int,
        val fileName: String?,
        val templateJson: String?
)
