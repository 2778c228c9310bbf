/*
 * Declares Room data access for designer calendar rows, with a lookup by design id plus version
 * and a single-row insert.
 */
package com.zalrolix.calendar.template.db.dao

import androidx.room.Dao
import com.zalrolix.calendar.template.db.entity.CALDesignerCalendarEntity

@Dao
interface CALDesignerCalendarDao {
    fun findByDesignIdAndVersion(version: Int, designId: String): CALDesignerCalendarEntity?

    fun insert(themeBook: CALDesignerCalendarEntity)
}
