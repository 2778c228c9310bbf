/*
 * Carries a picked item's size and optional camera details, plus photo or video metadata, either
 * of which may be null.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class PickedMediaFileMetadata(
    val width: Int, val height: Int,
    val cameraMake: String?,
    val cameraModel: String?,
    val photoMetadata: PickedPhotoMetadata?,
    val videoMetadata: PickedVideoMetadata?
)
