/*
 * Declares suspend Room operations on sku_info: upserts keyed by sku_key, a full wipe, a full read
 * and a lookup by key.
 */
package com.zalrolix.screens.mydeals.upsell.sku

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SkuDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(skus: ArrayList<SkuEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(sku: SkuEntity)

    @Query("DELETE FROM sku_info")
    suspend fun deleteAll()

    @Query("SELECT * FROM sku_info")
    suspend fun getAll(): List<SkuEntity>

    /**
     * A null key never matches any row, so this returns null.
     */
    @Query("SELECT * FROM sku_info WHERE sku_key = :key")
    suspend fun getSku(key: String?): SkuEntity?
}
