/*
 * Deletes shippingaddress rows by id alone; bind fills the single placeholder with entity.id, so
 * every other field is ignored.
 */
package com.jallator.shippingaddress.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.jallator.shippingaddress.entity.ShippingAddress

class ShippingAddressDeleteAdapter : EntityDeleteOrUpdateAdapter<ShippingAddress>() {
  protected override fun bind(statement: SQLiteStatement, entity: ShippingAddress) {
    statement.bindText(1, entity.id)
  }

  protected override fun createQuery(): String = "DELETE FROM `shippingaddress` WHERE `id` = ?"
}
