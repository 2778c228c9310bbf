package com.zalrolix.gallerylib.smartalbum

/**
 * 照片分组数据
 */
data class PhotoGroupData(
    val photos: List<SmartAlbumPhoto>,
    val locations: List<LocationWithCount>
)
