/*
 * Wraps one config write as a connection function that runs the dao's config insert or update.
 */
package com.zalrolix.ucd.database

import androidx.sqlite.SQLiteConnection

// kind 0 inserts the config, any other kind updates it
class TemplateDaoCallback(val dao: UCDTemplateDao_Impl, val config: UCDConfigEntity, val kind: Int): (SQLiteConnection) -> Any {
    override fun invoke(connection: SQLiteConnection): Any {
        // Returns a row id for the insert or a changed-row count for the update, boxed as Any.
        return when(kind) {
            0 -> dao.configInsertAdapter.insertAndReturnId(connection, config)
            else -> dao.configUpdateAdapter.handle(connection, config)
        }
    }
}
