/*
 * Longitude and latitude pair, each nullable when a value is absent.
 */
package com.zalrolix.gallerylib.jallator.bean

data class Coordinate(
    val longitude: Double?,
    val latitude: Double?
)
