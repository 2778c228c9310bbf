/*
 * Pairs one picked file's base URL, MIME type and name with its metadata.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class PickedMediaFile(
    val baseUrl: String,
    val mimeType: String,
    val filename: String,
    val mediaFileMetadata: PickedMediaFileMetadata
)
