package com.zalrolix.fpa.common

/** The designer's buttons whose taps are tracked. */
enum class DesignerClick {
    ADD_TEXT,
    REPLACE_PHOTO
}
