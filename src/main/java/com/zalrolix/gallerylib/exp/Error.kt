package com.zalrolix.gallerylib.exp

/** Why an image failed to load, as GlideException.error() tells it. */
enum class Error {
    OTHER,
    TIMEOUT,
    EXPIRED,
    NOT_FOUND
}
