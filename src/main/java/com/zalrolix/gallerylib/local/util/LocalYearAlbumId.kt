/*
 * Identifies a year page, keyed "year:<year>", with equality and hash taken from year alone.
 * UNKNOWN_YEAR uses -1, which gives the key "year:-1".
 */
package com.zalrolix.gallerylib.local.util

public class LocalYearAlbumId(
    val year: Int
) : LocalSecondaryPageId {
    override fun toKey(): String {
        return "year:$year"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalYearAlbumId) return false
        return year == other.year
    }

    override fun hashCode(): Int {
        return year
    }

    companion object {
        val UNKNOWN_YEAR = LocalYearAlbumId(-1)
    }
}
