/*
 * Namespace object whose only member is the empty JallaTor object.
 */
package com.zalrolix.gallerylib.bean

/**
 * 相册ID
 */
object GalleryAlbumId {
    object JallaTor
}
