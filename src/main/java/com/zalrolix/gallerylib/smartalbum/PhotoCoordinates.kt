/*
 * Holds a photo's latitude and longitude, either of which may be null when unknown.
 */
package com.zalrolix.gallerylib.smartalbum

/**
 * 照片坐标信息
 */
data class PhotoCoordinates(
    val latitude: Double?,
    val longitude: Double?
) {
    companion object {
    }
}
