/*
 * Sums up an album's photos: their count, time span, places and points of interest with counts,
 * per-year counts, and distance from home.
 */
package com.zalrolix.gallerylib.smartalbum

import java.time.LocalDate
import java.time.LocalDateTime

data class AlbumContext(
    val totalPhotoCount: Int,
    val startDateTime: LocalDateTime,
    val endDateTime: LocalDateTime,
    val locations: List<LocationWithCount>,
    val pois: List<PoiWithCount>,
    val yearsWithCount: Map<Int, Int>,
    val geo: List<SmartAlbumPhoto>? = null,
    val hasLocation: Boolean,
    val homeState: String?,
    val distanceFromHomeMiles: Double?
) {
    /**
     * Drops the time of day, so a span inside one day gives equal start and end dates.
     */
    val startDate: LocalDate get() = startDateTime.toLocalDate()
    val endDate: LocalDate get() = endDateTime.toLocalDate()
}
