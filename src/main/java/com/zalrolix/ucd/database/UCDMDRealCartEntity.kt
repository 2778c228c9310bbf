/*
 * Maps one ucd_md_real_cart row, keyed by realCartItemId. Every column is non-null, and isInCart
 * is stored as the integer 1 or 0.
 */
package com.zalrolix.ucd.database

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "ucd_md_real_cart", primaryKeys = [ "real_cart_item_id"])
class UCDMDRealCartEntity(
  @ColumnInfo(name = "real_cart_item_id") val realCartItemId: String,
  @ColumnInfo("items") val items: String,
  @ColumnInfo("product_info") val productInfo: String,
  @ColumnInfo("last_update_time") val lastUpdateTime: Long,
  @ColumnInfo("is_in_cart") val isInCart: Boolean,
  @ColumnInfo("cart_id") val cartId: String,
  @ColumnInfo("item_id") val itemId: String,
)
