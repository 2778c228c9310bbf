/*
 * Declares Room data access for precurated calendar templates, with single-row lookups by id, a
 * full listing and a bulk insert.
 */
package com.zalrolix.calendar.template.db.dao

import androidx.room.Dao
import com.zalrolix.calendar.template.db.entity.CALPrecuratedTemplateEntity

@Dao
interface CALPrecuratedTemplateDao {
    fun findById(id: String): CALPrecuratedTemplateEntity?

    fun findByUid(uid: String): CALPrecuratedTemplateEntity?

    fun getAll(): List<CALPrecuratedTemplateEntity>

    fun insertAll(list: ArrayList<CALPrecuratedTemplateEntity>)
}
