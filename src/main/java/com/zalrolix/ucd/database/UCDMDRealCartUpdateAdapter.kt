/*
 * Binds a UCDMDRealCartEntity to an UPDATE that rewrites all seven columns of the row whose
 * real_cart_item_id equals the entity's own. Positions 1 to 7 follow the SET list and position 8
 * is the WHERE key, so the key is written back with its own value.
 */
package com.zalrolix.ucd.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class UCDMDRealCartUpdateAdapter : EntityDeleteOrUpdateAdapter<UCDMDRealCartEntity>() {
  protected override fun bind(statement: SQLiteStatement, entity: UCDMDRealCartEntity) {
    statement.bindText(1, entity.realCartItemId)
    statement.bindText(2, entity.items)
    statement.bindText(3, entity.productInfo)
    statement.bindLong(4, entity.lastUpdateTime)
    val _tmp: Int = if (entity.isInCart) 1 else 0
    statement.bindLong(5, _tmp.toLong())
    statement.bindText(6, entity.cartId)
    statement.bindText(7, entity.itemId)
    // WHERE real_cart_item_id = ?
    statement.bindText(8, entity.realCartItemId)
  }

  protected override fun createQuery(): String = "UPDATE OR ABORT `ucd_md_real_cart` SET `real_cart_item_id` = ?,`items` = ?,`product_info` = ?,`last_update_time` = ?,`is_in_cart` = ?,`cart_id` = ?,`item_id` = ? WHERE `real_cart_item_id` = ?"
}
