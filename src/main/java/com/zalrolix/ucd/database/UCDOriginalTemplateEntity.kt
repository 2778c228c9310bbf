/*
 * Holds one ucd_original_template row, whose only column, item_id, is also its primary key.
 */
package com.zalrolix.ucd.database

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "ucd_original_template", primaryKeys = [ "item_id"])
class UCDOriginalTemplateEntity(
  @ColumnInfo(name = "item_id") val itemId: String,
)
