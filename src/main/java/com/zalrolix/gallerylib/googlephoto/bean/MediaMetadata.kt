/*
 * Optional creation time, pixel dimensions and photo details of a media item.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class MediaMetadata(
    val creationTime: String?,
    val height: Int?,
    val width: Int?,
    val photo: Photo?,
)
