package com.zalrolix.ucd.database

import androidx.room.ColumnInfo

/** A stored design's row as the list of all designs gives it: its item id. */
class UCDItemEntity(@ColumnInfo(name = "item_id") val itemId: String)
