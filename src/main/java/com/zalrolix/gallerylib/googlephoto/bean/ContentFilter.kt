/*
 * Content categories to include in or exclude from a media search.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class ContentFilter(
    val includedContentCategories: List<String>? = null,
    val excludedContentCategories: List<String>? = null,
)
