package com.zalrolix.gallerylib.smartalbum

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import java.time.LocalDate

data class SmartAlbum(
    val id: String,
    val name: String,
    val subtitle: String,
    val cover: List<SmartAlbumPhoto>,
    val photoCount: Int,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val photos: List<SmartAlbumPhoto>,
    val isHomeCity: Boolean,
    val cities: List<LocationWithCount>,
    val pois: List<PoiWithCount>,
    val centerLocation: Pair<Double, Double>?,
    val distanceFromHomeMiles: Double?,
    val isPoiBased: Boolean,
    val isForeignAlbum: Boolean
) {
    /** The places the album was named from: its cities' display names, then its POI names. */
    val labels: List<String>
        get() = cities.map { it.location.displayName }.filter { it.isNotEmpty() } + pois.map { it.name }

    /**
     * The album's fields, one per line, for the debug panel: how it was grouped, its places with
     * their photo counts and, when known, the home address its distance is measured from.
     */
    fun getDebugInfo(homeAddressInfo: AddressInfo?): String = buildString {
        appendLine("id: $id")
        appendLine("name: $name")
        appendLine("subtitle: $subtitle")
        appendLine("dates: $startDate ~ $endDate")
        appendLine("photos: $photoCount (${photos.size} loaded, ${cover.size} covers)")
        appendLine("isHomeCity: $isHomeCity, isPoiBased: $isPoiBased, isForeignAlbum: $isForeignAlbum")
        appendLine("center: ${centerLocation?.let { "${it.first}, ${it.second}" } ?: "-"}")
        appendLine("distanceFromHomeMiles: ${distanceFromHomeMiles ?: "-"}")
        appendLine("cities: " + cities.joinToString { "${it.location.displayName}(${it.photoCount})" })
        appendLine("pois: " + pois.joinToString { "${it.name}(${it.photoCount})" })
        append("home: ")
        append(homeAddressInfo?.let { listOfNotNull(it.city, it.county, it.state, it.country).joinToString(", ") + " (${it.latitude}, ${it.longitude})" } ?: "-")
    }

    /**
     * Adds this album's id to the persisted set of clicked albums.
     */
    fun markClicked() {
        try {
            // Read-modify-write of the whole set. Adding an id that is already stored leaves the
            // saved list unchanged.
            val clicked = SmartAlbumDataStore.loadClickedAlbums().toMutableSet()
            clicked.add(id)
            try {
                // Must match CLICKED_ALBUMS_KEY in SmartAlbumDataStore. Ids are comma-joined, so
                // an id containing a comma loads back as several ids.
                SmartAlbumDataStore.getDataStore().putString("clicked_albums", clicked.joinToString(","))
            } catch (e: Exception) {
                // Failures are logged and never thrown, so a click is never blocked by storage.
                LoggerUtil.logException("SmartAlbumDataStore", e)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("SmartAlbumDataStore", e)
        }
    }
}
