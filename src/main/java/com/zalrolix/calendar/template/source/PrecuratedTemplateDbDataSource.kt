/*
 * Singleton that hands out the precurated template DAO, obtained from the app database on first
 * access only.
 */
package com.zalrolix.calendar.template.source

object PrecuratedTemplateDbDataSource : DataSource {
    val database: Lazy<com.zalrolix.calendar.template.db.dao.CALPrecuratedTemplateDao> = lazy { com.zalrolix.calendar.template.db.CALAppDatabase.database.precuratedTemplateDao() }
}
