package com.zalrolix.gallerylib.smartalbum

/**
 * Thresholds for building smart albums.
 */
object SmartAlbumConfig {
    object AlbumCreation {
        /** Fewer photos than this in the library make no smart albums at all. */
        const val MIN_PHOTOS_FOR_ALBUM = 10

        /** A day or location group needs at least this many photos to become an album. */
        const val MIN_PHOTOS_PER_GROUP = 5
    }
}
