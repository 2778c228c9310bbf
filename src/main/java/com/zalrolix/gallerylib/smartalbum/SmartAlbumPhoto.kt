package com.zalrolix.gallerylib.smartalbum

import android.content.Context

/**
 * A photo with optional location data, used to build smart albums.
 */
interface SmartAlbumPhoto: BasePhoto {
    /**
     * Longitude of the photo's location, if known.
     */
    val longitude: Double?

    /**
     * Latitude of the photo's location, if known.
     */
    val latitude: Double?

    fun isStoredLocally(context: Context): Boolean

    /**
     * Create a new photo with the given location info
     */
    fun withLocation(latitude: Double?, longitude: Double?): SmartAlbumPhoto

    /**
     * The merger does not consult this; videos and stills are merged alike by capture time and
     * location.
     */
    fun isVideo(): Boolean
}
