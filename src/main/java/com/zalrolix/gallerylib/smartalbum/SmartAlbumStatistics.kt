/*
 * Holds counts and whole-number averages for a set of smart albums, plus one detail entry per
 * album. Every value defaults to zero or an empty list, so an instance can be built with only some
 * values set. Two read-only renderings share these values: toString writes an indented, line-based
 * text report, and toTrackingJSON writes a flat JSON object whose keys match the property names.
 * The text report always lists the album details; the JSON includes them only when asked.
 */
package com.zalrolix.gallerylib.smartalbum

import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/**
 * As a data class, equality and copy cover all fourteen properties, including the albumDetails
 * list.
 */
data class SmartAlbumStatistics(
    val totalPhotosInMemories: Int = 0,
    val homeCityDetected: Int = 0,
    val homeAlbumCountIn40miles: Int = 0,
    val homeAlbumCountOut40miles: Int = 0,
    val homeAlbumCountExcludedIn40miles: Int = 0,
    val foreignAlbumCount: Int = 0,
    val POIBasedAlbumCount: Int = 0,
    val albumCount: Int = 0,
    val averagePhotoCountInHomeAlbumsIn40miles: Int = 0,
    val averagePhotoCountInHomeAlbumsOut40miles: Int = 0,
    val averagePhotoCountInForeignAlbums: Int = 0,
    val averagePhotoCountInPOIBasedAlbums: Int = 0,
    val averagePhotoCountOfAlbums: Int = 0,
    val albumDetails: List<AlbumDetail> = emptyList(),
) {
    companion object {
        private val DATE_RANGE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    }
    /**
     * Replaces the data-class toString with a readable report: a header, thirteen labeled values
     * indented two spaces, then one line per album indented four spaces. For example, an album
     * with count 5 and isHome true prints as "    <start> - <end>: 5 photos, isHome: true".
     */
    override fun toString(): String {
        return buildString {
            appendLine("Smart Album Statistics:")
            appendLine("  Total Photos: $totalPhotosInMemories")
            appendLine("  Home City Detected: $homeCityDetected")
            // The In and Out counts are labeled within and beyond 40 miles; the averages below
            // mark the same split as <=40mi and >40mi.
            appendLine("  Albums within 40 miles: $homeAlbumCountIn40miles")
            appendLine("  Albums beyond 40 miles: $homeAlbumCountOut40miles")
            appendLine("  Excluded Albums within 40 miles: $homeAlbumCountExcludedIn40miles")
            appendLine("  Foreign Albums: $foreignAlbumCount")
            appendLine("  POI-based Albums: $POIBasedAlbumCount")
            appendLine("  Total Album Count: $albumCount")
            appendLine("  Avg Photos in Home Albums (<=40mi): $averagePhotoCountInHomeAlbumsIn40miles")
            appendLine("  Avg Photos in Home Albums (>40mi): $averagePhotoCountInHomeAlbumsOut40miles")
            appendLine("  Avg Photos in Foreign Albums: $averagePhotoCountInForeignAlbums")
            appendLine("  Avg Photos in POI-based Albums: $averagePhotoCountInPOIBasedAlbums")
            appendLine("  Avg Photos of All Albums: $averagePhotoCountOfAlbums")
            appendLine("  Album Details:")
            // An empty albumDetails list leaves the "Album Details:" header with no lines under
            // it.
            albumDetails.forEach { album ->
                val startTime = album.startTime
                val endTime = album.endTime
                val count = album.count
                val isHome = album.isHome
                appendLine("    $startTime - $endTime: $count photos, isHome: $isHome")
            }
        }
    }

    /**
     * Builds a new JSONObject on each call. The thirteen scalar values are always written under
     * keys spelled exactly like the properties.
     */
    fun toTrackingJSON(includeAlbumDetails: Boolean = false): JSONObject {
        return JSONObject().apply {
            put("totalPhotosInMemories", totalPhotosInMemories)
            put("homeCityDetected", homeCityDetected)
            put("homeAlbumCountIn40miles", homeAlbumCountIn40miles)
            put("homeAlbumCountOut40miles", homeAlbumCountOut40miles)
            put("homeAlbumCountExcludedIn40miles", homeAlbumCountExcludedIn40miles)
            put("foreignAlbumCount", foreignAlbumCount)
            put("POIBasedAlbumCount", POIBasedAlbumCount)
            put("albumCount", albumCount)
            put("averagePhotoCountInHomeAlbumsIn40miles", averagePhotoCountInHomeAlbumsIn40miles)
            put("averagePhotoCountInHomeAlbumsOut40miles", averagePhotoCountInHomeAlbumsOut40miles)
            put("averagePhotoCountInForeignAlbums", averagePhotoCountInForeignAlbums)
            put("averagePhotoCountInPOIBasedAlbums", averagePhotoCountInPOIBasedAlbums)
            put("averagePhotoCountOfAlbums", averagePhotoCountOfAlbums)
            // The albumDetails key is absent unless includeAlbumDetails is true; an empty list
            // then gives an empty array.
            if (includeAlbumDetails) {
                put("albumDetails", JSONArray().apply {
                    // Each detail becomes one object holding startTime, endTime, count and isHome,
                    // kept in list order.
                    albumDetails.forEach { album ->
                        put(JSONObject().apply {
                            put("startTime", album.startTime)
                            put("endTime", album.endTime)
                            put("count", album.count)
                            put("isHome", album.isHome)
                        })
                    }
                })
            }
        }
    }
}
