/*
 * One sku_info row: a SkuEntity keyed by sku_key, whose JSON payload is stored as a plain string
 * in sku_json.
 */
package com.zalrolix.screens.mydeals.upsell.sku

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@StabilityInferred(parameters = 0)
@Entity(tableName = "sku_info")
data class SkuEntity(
    @PrimaryKey
    @ColumnInfo(name = "sku_key")
    val key: String,

    @ColumnInfo(name = "sku_json")
    val jsonString: String
)
