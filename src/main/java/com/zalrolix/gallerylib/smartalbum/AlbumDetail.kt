package com.zalrolix.gallerylib.smartalbum

// MARK: - Album Detail Structure
data class AlbumDetail(
    val startTime: String,
    val endTime: String,
    val count: Int,
    val isHome: Int
)
