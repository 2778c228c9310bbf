/*
 * Declares Room data access for precurated calendar rows, with a lookup by design id and version
 * and a single-row insert.
 */
package com.zalrolix.calendar.template.db.dao

import androidx.room.Dao
import com.zalrolix.calendar.template.db.entity.CALPrecuratedCalendarEntity

@Dao
interface CALPrecuratedCalendarDao {
    fun findByDesignIdAndVersion(
        version: Int,
        designId: String,
    ): CALPrecuratedCalendarEntity?

    fun insert(themeBook: CALPrecuratedCalendarEntity)
}
