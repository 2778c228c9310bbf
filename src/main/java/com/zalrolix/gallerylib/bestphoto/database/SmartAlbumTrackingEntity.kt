package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Compound primary key (uri, algorithm, user_id_hash) tracks the same photo
 * separately per algorithm.
 */
@Entity(
    tableName = "smart_album_tracking",
    primaryKeys = ["uri", "algorithm", "user_id_hash"],
)
/**
 * Empty-string defaults let a row be built from uri and algorithm alone. Because user_id_hash is
 * part of the key, the same photo is tracked separately for each user.
 */
data class SmartAlbumTrackingEntity(
    val uri: String,
    val algorithm: String,
    @ColumnInfo(name = "album_title", defaultValue = "")
    val albumTitle: String = "",
    @ColumnInfo(name = "album_id", defaultValue = "")
    val albumId: String = "",
    // Always written as 1.
    @ColumnInfo(name = "track_sent", defaultValue = "1")
    val trackSent: Boolean = true,
    @ColumnInfo(name = "user_id_hash", defaultValue = "")
    val userIdHash: String = "",
)
