/*
 * A Room row describing one item's stored configuration, keyed by item_id; every column is
 * non-null text except client_local_item_version, a nullable integer that migration 3→4 adds.
 */
package com.zalrolix.ucd.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class UCDConfigEntity(

    @PrimaryKey
    @ColumnInfo(name = "item_id")
    val itemId: String,

    @ColumnInfo(name = "zOrder")
    val zOrder: String,

    @ColumnInfo(name = "design_id")
    val designId: String,

    @ColumnInfo(name = "design_version")
    val designVersion: String,

    @ColumnInfo(name = "cart_id")
    val cartId: String,

    @ColumnInfo(name = "client_local_item_version")
    val clientLocalItemVersion: Int?
)
