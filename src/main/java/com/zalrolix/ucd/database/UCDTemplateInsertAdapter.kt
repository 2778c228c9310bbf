/*
 * Binds a full template to an insert into ucd_template that replaces any conflicting row, writing
 * ten columns in the order the SQL lists them.
 */
package com.zalrolix.ucd.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class UCDTemplateInsertAdapter : EntityInsertAdapter<UCDTemplateEntity>() {
    protected override fun bind(statement: SQLiteStatement, entity: UCDTemplateEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.sectionKey)
        statement.bindText(3, entity.itemId)
        statement.bindText(4, entity.designId)
        statement.bindLong(5, entity.saveTimes.toLong())
        // current_active is always written as 1, so every inserted row starts active.
        statement.bindLong(6, 1.toLong())
        statement.bindLong(7, entity.lastUpdateTime)
        // Booleans are stored as 1 or 0, which the DAO's is_original and is_in_cart filters read
        // back.
        val valUnified = (if (entity.isOriginal) 1 else 0).toLong()
        statement.bindLong(8, valUnified)
        val valUnified1 = (if (entity.isInCart) 1 else 0).toLong()
        statement.bindLong(9, valUnified1)
        statement.bindText(10, entity.cartId)
    }

    protected override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `ucd_template` (`user_id`,`section_key`,`item_id`,`design_id`,`save_times`,`current_active`,`last_update_time`,`is_original`,`is_in_cart`,`cart_id`) VALUES (?,?,?,?,?,?,?,?,?,?)"
    }
}
