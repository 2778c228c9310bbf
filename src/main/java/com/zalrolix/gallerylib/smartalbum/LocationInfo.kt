package com.zalrolix.gallerylib.smartalbum

/**
 * Represents resolved location information
 */
data class LocationInfo(
    val city: String?,
    val county: String?,
    val state: String?,
    val country: String?
) {
    /** The city, else the most precise part known; "" when none is. */
    val displayName: String get() = city ?: county ?: state ?: country ?: ""

    companion object {
        /**
         * All fields null; data class equality lets callers compare against this value.
         */
        val EMPTY = LocationInfo(null, null, null, null)
    }
}
