package com.zalrolix.gallerylib.bean

/** How the photos of a scored group are ordered. */
enum class GroupSortOrder {
    DATE_DESC,
    SCORE_DESC
}
