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
