package com.zalrolix.gallerylib.smartalbum

/** Result of resolving location for one proximity group in getCityGroups. */
data class ProximityGroupLocationResult(
    val photos: List<SmartAlbumPhoto>,
    val locationInfo: LocationInfo?,
)
