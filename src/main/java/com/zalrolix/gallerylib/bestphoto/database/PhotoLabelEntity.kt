package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entity for caching photo labels.
 * Stores the image labels along with the photo's modified time to detect if the photo has been modified.
 */
@Entity(tableName = "photo_labels")
data class PhotoLabelEntity(
    /**
     * The URI of the photo
     */
    @PrimaryKey
    val uri: String,
    
    /**
     * Comma-separated string of image labels
     */
    val labels: String,
    
    /**
     * The photo's last modified time
     * Store this to detect if photo has been edited/modified
     */
    @ColumnInfo(name = "photo_modified_time")
    val photoModifiedTime: Long
)
