/*
 * Binds a config entity to an update of the ucd_config row with the same item_id, rewriting all
 * six columns.
 */
package com.zalrolix.ucd.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class UCDConfigUpdateAdapter : EntityDeleteOrUpdateAdapter<UCDConfigEntity>() {
    protected override fun bind(statement: SQLiteStatement, entity: UCDConfigEntity) {
        statement.bindText(1, entity.itemId)
        statement.bindText(2, entity.zOrder)
        statement.bindText(3, entity.designId)
        statement.bindText(4, entity.designVersion)
        statement.bindText(5, entity.cartId)
        val _tmpClientLocalItemVersion = entity.clientLocalItemVersion
        if (_tmpClientLocalItemVersion == null) {
            statement.bindNull(6)
        } else {
            statement.bindLong(6, _tmpClientLocalItemVersion.toLong())
        }
        // Index 7 fills the WHERE clause, so the row is found by the same itemId that index 1
        // writes back and the key is kept.
        statement.bindText(7, entity.itemId)
    }

    protected override fun createQuery(): String {
        // OR REPLACE makes a conflict on a unique column delete the other row instead of failing
        // the update.
        return "UPDATE OR REPLACE `ucd_config` SET `item_id` = ?,`zOrder` = ?,`design_id` = ?,`design_version` = ?,`cart_id` = ?,`client_local_item_version` = ? WHERE `item_id` = ?"
    }
}
