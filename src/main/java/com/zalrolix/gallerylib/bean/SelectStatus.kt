package com.zalrolix.gallerylib.bean

/**
 * The last bulk selection made on a gallery page.
 */
enum class SelectStatus {
    STAUS_NONE,
    STATUS_SELECT_ALL,
    STATUS_CLEAR_SELECT,
    STATUS_SELECT_ALL_BEST_PHOTOS,
    STATUS_DESELECT_ALL_BEST_PHOTOS
}
