/*
 * Writes one OrderedPhotoEntity into ordered_photos and replaces any existing row with the same
 * photo_create_time. bind fills the two placeholders in the column order listed in createQuery.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
private class OrderedPhotoInsertAdapter : EntityInsertAdapter<OrderedPhotoEntity>() {
  public override fun createQuery(): String =
      "INSERT OR REPLACE INTO `ordered_photos` (`photo_create_time`,`ordered_at`) VALUES (?,?)"

  public override fun bind(statement: SQLiteStatement, entity: OrderedPhotoEntity) {
    statement.bindLong(1, entity.photoCreateTime)
    val _tmpOrderedAt: Long? = entity.orderedAt
    // bindLong takes only a non-null Long, so a missing orderedAt is stored as SQL NULL in the
    // nullable column.
    if (_tmpOrderedAt == null) {
      statement.bindNull(2)
    } else {
      statement.bindLong(2, _tmpOrderedAt)
    }
  }
}
