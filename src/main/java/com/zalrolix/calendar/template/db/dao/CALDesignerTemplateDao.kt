/*
 * Declares Room data access for designer calendar templates, with single-row lookups by id, a full
 * listing and a bulk insert.
 */
package com.zalrolix.calendar.template.db.dao

import androidx.room.Dao
import com.zalrolix.calendar.template.db.entity.CALDesignerTemplateEntity

@Dao
interface CALDesignerTemplateDao {
    fun findById(id: String): CALDesignerTemplateEntity?

    fun findByUid(uid: String): CALDesignerTemplateEntity?

    fun getAll(): List<CALDesignerTemplateEntity>

    fun insertAll(list: ArrayList<CALDesignerTemplateEntity>)
}
