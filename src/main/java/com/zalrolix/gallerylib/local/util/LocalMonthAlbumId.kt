/*
 * Identifies a month page by year and month, keyed "month:<year>/<month>", and compared by both
 * fields.
 */
package com.zalrolix.gallerylib.local.util

public class LocalMonthAlbumId(
    val year: Int,
    val month: Int
) : LocalSecondaryPageId {
    override fun toKey(): String {
        return "month:$year/$month"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalMonthAlbumId) return false
        if (year != other.year) return false
        return month == other.month
    }

    override fun hashCode(): Int {
        // For example, year 2023 and month 5 give 2023*31+5 = 62718.
        return year * 31 + month
    }
}
