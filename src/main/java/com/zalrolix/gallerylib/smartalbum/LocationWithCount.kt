package com.zalrolix.gallerylib.smartalbum

/**
 * 带照片数量的位置信息
 */
data class LocationWithCount(
    val location: LocationInfo,
    val photoCount: Int
)
