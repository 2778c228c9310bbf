package com.zalrolix.gallerylib.smartalbum

/** How the home location was found, or that it could not be. */
enum class HomeDetectionMethod {
    H3_PER_DAY_CLUSTERING,
    UNDETERMINED
}
