package com.zalrolix.gallerylib.bean

/** The score band that a group of scored photos falls in. */
enum class GroupType {
    BEST,
    MIDDLE,
    BAD,
    NOT_SCORED
}
