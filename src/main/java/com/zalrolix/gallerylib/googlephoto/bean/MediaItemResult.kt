/*
 * Wraps one GooglePhotoBean, which may be null, as a media item result.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class MediaItemResult (
    val mediaItem: GooglePhotoBean?
)
