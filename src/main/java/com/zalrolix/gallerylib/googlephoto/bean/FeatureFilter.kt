/*
 * Wraps a single Feature as the included feature for filtering.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class FeatureFilter(
    val includedFeatures:Feature
)
