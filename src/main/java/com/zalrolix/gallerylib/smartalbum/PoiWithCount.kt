/*
 * A named place and its photo count, used in SmartAlbum labels and debug text.
 */
package com.zalrolix.gallerylib.smartalbum

data class PoiWithCount(
    val name: String,
    val photoCount: Int
)
