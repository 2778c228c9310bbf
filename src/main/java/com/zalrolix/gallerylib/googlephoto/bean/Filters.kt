/*
 * Groups optional filters, each null by default, with the archived and non-app-created flags both
 * off.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class Filters(
    val dateFilter: DateFilter? = null,
    val contentFilter: ContentFilter? = null,
    val mediaTypeFilter: MediaTypeFilter? = null,
    val featureFilter: FeatureFilter? = null,
    val includeArchivedMedia: Boolean = false,
    val excludeNonAppCreatedData: Boolean = false
)
