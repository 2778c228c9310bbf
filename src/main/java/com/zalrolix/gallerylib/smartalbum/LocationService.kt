package com.zalrolix.gallerylib.smartalbum

/**
 * Implementations suspend, so calls must come from a coroutine or suspend function.
 */
interface LocationService {

    /**
     * Resolves the location for a coordinate
     * @param latitude latitude
     * @param longitude longitude
     */
    suspend fun resolveLocation(latitude: Double, longitude: Double): Any?

}
