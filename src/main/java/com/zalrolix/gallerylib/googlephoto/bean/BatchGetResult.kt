/*
 * Holds the per-item results returned by a batch media lookup.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class BatchGetResult(
    val mediaItemResults: List<MediaItemResult>?,
)
