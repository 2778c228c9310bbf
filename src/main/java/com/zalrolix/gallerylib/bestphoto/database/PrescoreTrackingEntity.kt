/*
 * Room row marking whether a URI was sent for pre-scoring, keyed by URI, algorithm and user id
 * hash. New rows default to sent.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "prescore_tracking", primaryKeys = ["uri", "algorithm", "user_id_hash"])
data class PrescoreTrackingEntity(
    val uri: String,
    val algorithm: String,
    @ColumnInfo(name = "track_sent")
    val trackSent: Boolean = true,
    @ColumnInfo(name = "user_id_hash")
    val userIdHash: String
)
