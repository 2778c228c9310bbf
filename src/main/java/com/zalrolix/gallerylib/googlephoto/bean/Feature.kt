package com.zalrolix.gallerylib.googlephoto.bean

/**
 * The feature a Google Photos search can be narrowed to (FeatureFilter.includedFeatures).
 */
enum class Feature {
    NONE,
    FAVORITES
}
