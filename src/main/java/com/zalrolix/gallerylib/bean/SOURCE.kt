package com.zalrolix.gallerylib.bean

/**
 * The photo sources of the gallery. Callers compare them by declaration order and look them up by name.
 */
enum class SOURCE {
    GALLERY_SOURCE_UNKNOWN,
    GALLERY_SOURCE_LOCAL,
    GALLERY_SOURCE_FACEBOOK,
    GALLERY_SOURCE_INSTAGRAM,
    GALLERY_SOURCE_GOOGLE_PHOTOS,
    GALLERY_SOURCE_DROPBOX,
    GALLERY_SOURCE_JALLATOR,
    GALLERY_SOURCE_GOOGLE_DRIVE,
    GALLERY_SOURCE_ONEDRIVE,
    GALLERY_SOURCE_RECENTS;

    /** One bit a source, for the set of enabled sources (GallerySourcesManager.sourceFlags). */
    val flag: Int get() = 1 shl ordinal
}
