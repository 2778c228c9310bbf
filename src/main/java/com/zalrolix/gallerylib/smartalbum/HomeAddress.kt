package com.zalrolix.gallerylib.smartalbum

/**
 * User's home address from different sources.
 */
data class HomeAddress(
    val deliveredAddress: AddressInfo?,  // User's address on file
    val ipAddress: AddressInfo?,         // IP geolocation based address
)
