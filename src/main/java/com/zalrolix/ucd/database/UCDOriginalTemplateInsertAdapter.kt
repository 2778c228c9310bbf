/*
 * Inserts an original-template marker row holding only the item id; inserting the same id again
 * replaces that row rather than failing.
 */
package com.zalrolix.ucd.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class UCDOriginalTemplateInsertAdapter : EntityInsertAdapter<UCDOriginalTemplateEntity>() {
    protected override fun bind(statement: SQLiteStatement, entity: UCDOriginalTemplateEntity) {
        statement.bindText(1, entity.itemId)
    }

    protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `ucd_original_template` (`item_id`) VALUES (?)"
    }
}
