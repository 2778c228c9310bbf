/*
 * Serializable search response holding media items, an optional error and paging links.
 */
package com.zalrolix.gallerylib.instagram.bean

import java.io.Serializable

data class SearchResponseBody(
    val data: MutableList<InstagramBean>?,
    val error: Error?,
    val paging: Paging?,
): Serializable
