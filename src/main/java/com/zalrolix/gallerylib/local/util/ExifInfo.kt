/*
 * Holds image dimensions, orientation, type, size, EXIF dates and optional location.
 */
package com.zalrolix.gallerylib.local.util

data class ExifInfo(
    val width: Int,
    val height: Int,
    val orientation: Int,
    val mimeType: String,
    val size: Long,
    val dateTime: Long,
    val dateTimeOriginal: Long,
    val latlng: DoubleArray?
)
