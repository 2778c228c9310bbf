/*
 * Holds optional print metadata for a photo.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class Photo(
    val printMetadata: PrintMetadata?
)
