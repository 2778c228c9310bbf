/*
 * Holds an image's display size and EXIF orientation, plus optional location and time values that
 * are filled in after construction.
 */
package com.zalrolix.fplib.gallery.utils

class ExifInfo(
    val width: Int,
    val height: Int,
    val orientation: Int
) {
    var latLong: DoubleArray? = null
    var dateTime: String? = null
    var timestamp: Long? = null
    /**
     * Equality, hashing and toString use only the three constructor values, so the mutable
     * location and time fields never affect them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExifInfo) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (orientation != other.orientation) return false
        return true
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + orientation
        return result
    }

    override fun toString(): String {
        return "ExifInfo(width=$width, height=$height, orientation=$orientation)"
    }
}
