/*
 * Room table row holding one score per photo URI, along with the photo's modified time and
 * algorithm name.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "photo_scores", primaryKeys = ["uri"])
data class PhotoScoreEntity(
    val uri: String,
    val score: Float,
    @ColumnInfo(name = "photo_modified_time")
    val photoModifiedTime: Long,
    val algorithm: String
)
