/*
 * Room row for one media item, keyed by id, holding a base URL, width, height and raw text.
 */
package com.zalrolix.gallerylib.googlephoto.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
internal data class MediaItem(@PrimaryKey val id: String, val baseUrl: String, val width: Int, val height: Int, val rawData: String)
