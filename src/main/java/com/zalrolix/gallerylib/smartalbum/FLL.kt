package com.zalrolix.gallerylib.smartalbum

/** A location's naming tier, from the first letter of its class in the album naming config. */
enum class FLL {
    L,
    M,
    S,
    C,
    B,
    DEFAULT
}
