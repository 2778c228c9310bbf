package com.zalrolix.gallerylib.bean

/** Why the photo picker was opened: to add photos, to edit the current one or to replace it. */
enum class EnterSelectMode {
    ADD,
    EDIT,
    REPLACE
}
