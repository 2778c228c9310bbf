/*
 * Singleton that hands out the designer template DAO, obtained from the app database on first
 * access only.
 */
package com.zalrolix.calendar.template.source

object DesignerTemplateDbDataSource : DataSource {
    val database: Lazy<com.zalrolix.calendar.template.db.dao.CALDesignerTemplateDao> = lazy { com.zalrolix.calendar.template.db.CALAppDatabase.database.designerTemplateDao() }
}
