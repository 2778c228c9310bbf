/*
 * Contract for checking whether a calendar version is downloaded and saving calendar entities.
 */
package com.zalrolix.calendar.template.repository

import com.zalrolix.calendar.template.db.entity.CALCalendarEntity

interface ICALCalendarRepository {
    fun isDownloaded(version: Int, designId: String): Boolean
    fun save(themeBookEntity: CALCalendarEntity)
}
