package com.zalrolix.gallerylib.bean

/**
 * The kind of page a gallery source shows: its root, a page under it, the container, or its sign-in.
 */
enum class Page {
    PAGE_ROOT,
    PAGE_SECONDARY,
    PAGE_CONTAINER,
    PAGE_SIGN_IN
}
