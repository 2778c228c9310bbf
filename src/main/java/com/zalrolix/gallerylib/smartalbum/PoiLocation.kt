/*
 * Holds a named, typed place with a priority and a distance, as immutable values.
 */
package com.zalrolix.gallerylib.smartalbum

data class PoiLocation(
    val name: String,
    val type: String,
    val priority: Int,
    val distance: Double
)
