package com.zalrolix.gallerylib.smartalbum

/**
 * 照片分组数据
 */
data class PhotoGroupData(
    val photos: List<ImageObj>,
    val locations: List<LocationWithCount>
)
