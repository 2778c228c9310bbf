package com.zalrolix.calendar.template.source

object PrecuratedTemplateDbDataSource : DataSource {
    /**
     * Opened on first access only; Kotlin's default lazy is synchronized, so all threads share one
     * instance.
     */
    val database: Lazy<DBTemplateSource> = lazy { SharedDatabase.getPrecuratedTemplateDB() }
}
