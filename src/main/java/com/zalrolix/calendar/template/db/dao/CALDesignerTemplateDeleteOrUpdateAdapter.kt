/*
 * Binds a template's id and version into a DELETE on designer_calendar_template, so only the row
 * matching both values is removed. A row with the same id but a different version is kept.
 */
package com.zalrolix.calendar.template.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.zalrolix.calendar.template.db.entity.CALDesignerTemplateEntity

class CALDesignerTemplateDeleteOrUpdateAdapter : EntityDeleteOrUpdateAdapter<CALDesignerTemplateEntity>() {
    override fun createQuery(): String = "DELETE FROM `designer_calendar_template` WHERE `id` = ? AND `version` = ?"

    override fun bind(statement: SQLiteStatement, entity: CALDesignerTemplateEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.version.toLong())
    }
}
