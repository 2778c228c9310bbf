/*
 * Version 1 Room database over SkuEntity that exposes SkuDao; INSTANCE is @Volatile, so other
 * threads' later reads see a value written to it.
 */
package com.zalrolix.screens.mydeals.upsell.sku

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [SkuEntity::class], version = 1)
@StabilityInferred(parameters = 0)
abstract class SkuDatabase : RoomDatabase() {

    abstract fun skuDao(): SkuDao

    companion object {
        @Volatile
        var INSTANCE: SkuDatabase? = null
    }
}
