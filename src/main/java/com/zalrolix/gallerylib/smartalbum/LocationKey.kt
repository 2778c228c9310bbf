package com.zalrolix.gallerylib.smartalbum

/**
 * Key data class for a latitude/longitude pair
 */
internal data class LocationKey(val latitude: Double, val longitude: Double)
