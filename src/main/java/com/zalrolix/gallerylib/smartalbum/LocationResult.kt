package com.zalrolix.gallerylib.smartalbum

/**
 * Location match result
 */
data class LocationResult(
    val name: String?,
    val isPoi: Boolean
)
