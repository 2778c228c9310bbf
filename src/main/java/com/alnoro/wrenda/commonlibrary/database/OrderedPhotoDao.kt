/*
 * Declares the Room queries for the ordered_photos table: read all rows with the newest
 * photo_create_time first (SQLite sorts NULL lowest, so rows without a time come last), insert or
 * replace rows by key, and delete every row.
 */
package com.alnoro.wrenda.commonlibrary.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alnoro.wrenda.commonlibrary.data.OrderedPhotoEntity

@Dao
interface OrderedPhotoDao {

    /**
     * 获取所有记录（按 createTime 降序）
     */
    @Query("SELECT * FROM ordered_photos ORDER BY photo_create_time DESC")
    suspend fun getAllPhotos(): List<OrderedPhotoEntity>

    /**
     * 插入单个或多个记录（如果主键重复会覆盖）
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(photos: List<OrderedPhotoEntity>)

    /**
     * 清空所有数据
     */
    @Query("DELETE FROM ordered_photos")
    suspend fun clearAll()
}
