/*
 * Answers whether a designer calendar version has finished downloading and stores calendar
 * entities as designer rows, through a DAO created lazily on first use.
 */
package com.zalrolix.calendar.template.repository

import com.zalrolix.calendar.template.db.dao.CALDesignerCalendarDao
import com.zalrolix.calendar.template.db.entity.CALCalendarEntity
import com.zalrolix.calendar.template.toDesignerCalendarEntity
import com.zalrolix.views.composeview.IndexedSupplier

object CALDesignerCalendarRepository: ICALCalendarRepository {
    /**
     * Created on first access and cast to CALDesignerCalendarDao at each use.
     */
    private val daoLazy = lazy(IndexedSupplier(27))

    override fun isDownloaded(version: Int, designId: String): Boolean {
        // Arguments go in the order version, designId.
        val themeBook = (daoLazy.value as CALDesignerCalendarDao).findByDesignIdAndVersion(version, designId)
        // True only when a row exists and downloadCompleted is exactly 1; a missing row or any
        // other value means not downloaded.
        return themeBook != null && themeBook.downloadCompleted == 1
    }

    override fun save(themeBookEntity: CALCalendarEntity) {
        (daoLazy.value as CALDesignerCalendarDao).insert(themeBookEntity.toDesignerCalendarEntity())
    }
}
