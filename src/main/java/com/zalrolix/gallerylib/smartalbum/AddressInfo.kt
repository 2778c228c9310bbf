/*
 * Carries a place's names and coordinates, each of which may be null.
 */
package com.zalrolix.gallerylib.smartalbum

data class AddressInfo(
    val city: String?,
    val county: String?,
    val state: String?,
    val country: String?,
    val latitude: Double?,
    val longitude: Double?
)
