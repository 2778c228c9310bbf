package com.zalrolix.gallerylib.smartalbum

import java.time.LocalDate
import java.time.LocalDateTime

/**
 * locations is mutable while pois is read-only.
 */
data class AlbumContext(
    val totalPhotoCount: Int,
    val startDateTime: LocalDateTime,
    val endDateTime: LocalDateTime,
    val locations: MutableList<BaseLocation>,
    val pois: List<String>,
    val yearsWithCount: LinkedHashMap<Int, Int>,
    val geo: List<SmartAlbumPhoto>? = null,
    val hasLocation: Boolean,
    val homeState: String?,
    val distanceFromHomeMiles: Double?
) {
    /**
     * Recomputed on each read, dropping the time of day.
     */
    val startDate: LocalDate get() = startDateTime.toLocalDate()
    val endDate: LocalDate get() = endDateTime.toLocalDate()
}
