package com.zalrolix.gallerylib.smartalbum

/**
 * A group of photos at a specific location.
 */
data class CityGroup(
    val photos: ArrayList<SmartAlbumPhoto>,
    val locationInfo: LocationInfo?
)
