/*
 * Builds a parcelable summary of a SmartAlbum. It turns the album's start and end dates into ISO
 * yyyy-MM-dd strings and decides up front whether the album is a trip, so readers of the summary
 * never need the full album.
 */
package com.zalrolix.gallerylib.smartalbum

import android.os.Parcelable
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.parcelize.Parcelize

@Parcelize
data class SmartAlbumSummary(
    val id: String,
    val name: String,
    val startDateStr: String,
    val endDateStr: String,
    val isTrip: Boolean
) : Parcelable {
    companion object {
        val isoDateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE
        fun fromAlbum(album: SmartAlbum): SmartAlbumSummary {
            val distance = album.distanceFromHomeMiles
            val start = album.startDate
            val end = album.endDate
            // An album counts as a trip when it is far away or spans at least three days
            val isTrip =
                (distance != null && distance > 125) ||
                (ChronoUnit.DAYS.between(start, end) + 1) >= 3
            return SmartAlbumSummary(
                id = album.id,
                name = album.name,
                startDateStr = start.format(isoDateFormatter),
                endDateStr = end.format(isoDateFormatter),
                isTrip = isTrip
            )
        }
    }
}
