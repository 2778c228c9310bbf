package com.zalrolix.gallerylib.smartalbum

/**
 * 照片GPS定位检测结果
 */
data class PhotoLocationDetectResult(
    val hasEnoughGps: Boolean,
    val wilsonLowerBound: Float,
    val totalPhotosCount: Int,
    val estimatedGpsPhotos: Int,
    val minGpsThreshold: Int = 100
)
