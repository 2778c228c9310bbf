/*
 * Fetches the real-cart DAO held by the local template data source.
 */
package com.zalrolix.ucd.database

suspend fun removeRealCartItemById(): Int {
    val realCartDao = UCDTemplateLocalDataSource.realCartDao
    throw NullPointerException()
}
