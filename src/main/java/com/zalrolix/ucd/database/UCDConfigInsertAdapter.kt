/*
 * Binds a config entity's six fields, in the column order the SQL lists them, to an insert into
 * ucd_config that replaces any conflicting row.
 */
package com.zalrolix.ucd.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class UCDConfigInsertAdapter : EntityInsertAdapter<UCDConfigEntity>() {
    protected override fun bind(statement: SQLiteStatement, entity: UCDConfigEntity) {
        statement.bindText(1, entity.itemId)
        statement.bindText(2, entity.zOrder)
        statement.bindText(3, entity.designId)
        statement.bindText(4, entity.designVersion)
        statement.bindText(5, entity.cartId)
        val _tmpClientLocalItemVersion = entity.clientLocalItemVersion
        // A null client local item version is stored as SQL NULL; otherwise the Int is widened
        // with toLong for bindLong.
        if (_tmpClientLocalItemVersion == null) {
            statement.bindNull(6)
        } else {
            statement.bindLong(6, _tmpClientLocalItemVersion.toLong())
        }
    }

    protected override fun createQuery(): String {
        // The column order here must match bind indexes 1 to 6.
        return "INSERT OR REPLACE INTO `ucd_config` (`item_id`,`zOrder`,`design_id`,`design_version`,`cart_id`,`client_local_item_version`) VALUES (?,?,?,?,?,?)"
    }
}
