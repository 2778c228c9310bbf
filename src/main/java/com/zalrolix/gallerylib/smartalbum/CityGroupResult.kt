package com.zalrolix.gallerylib.smartalbum

/**
 * Result containing grouped photos by city.
 */
data class CityGroupResult(
    val cityGroups: Map<String, CityGroup>,
    val photosWithoutLocation: List<SmartAlbumPhoto>
)
