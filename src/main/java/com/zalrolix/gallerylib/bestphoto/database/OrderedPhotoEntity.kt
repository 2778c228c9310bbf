package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of the ordered_photos table, identified by the photo's creation time.
 */
@Entity(tableName = "ordered_photos")
data class OrderedPhotoEntity(
    @PrimaryKey
    @ColumnInfo(name = "photo_create_time")
    val photoCreateTime: Long,  // Use createTime as unique photo identifier
    @ColumnInfo(name = "ordered_at")
    val orderedAt: Long? = null  // Optional timestamp of when it was ordered
)
