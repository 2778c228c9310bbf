/*
 * Binds an update entity to an update of the ucd_template row with the same item_id; user_id and
 * section_key are not in the SET list, so they keep their stored values.
 */
package com.zalrolix.ucd.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class UCDTemplateUpdateAdapter : EntityDeleteOrUpdateAdapter<UCDTemplateUpdateEntity>() {
    protected override fun bind(statement: SQLiteStatement, entity: UCDTemplateUpdateEntity) {
        statement.bindText(1, entity.itemId)
        statement.bindText(2, entity.designId)
        statement.bindLong(3, entity.saveTimes.toLong())
        // Writing current_active as 1 makes any updated template active again, even one that was
        // soft-deleted.
        statement.bindLong(4, 1.toLong())
        statement.bindLong(5, entity.lastUpdateTime)
        val valUnified = (if (entity.isOriginal) 1 else 0).toLong()
        statement.bindLong(6, valUnified)
        val valUnified1 = (if (entity.isInCart) 1 else 0).toLong()
        statement.bindLong(7, valUnified1)
        statement.bindText(8, entity.cartId)
        // Index 9 is the WHERE key; when no row has it, no row changes.
        statement.bindText(9, entity.itemId)
    }

    protected override fun createQuery(): String {
        // OR ABORT makes a constraint conflict fail the statement instead of replacing a row.
        return "UPDATE OR ABORT `ucd_template` SET `item_id` = ?,`design_id` = ?,`save_times` = ?,`current_active` = ?,`last_update_time` = ?,`is_original` = ?,`is_in_cart` = ?,`cart_id` = ? WHERE `item_id` = ?"
    }
}
