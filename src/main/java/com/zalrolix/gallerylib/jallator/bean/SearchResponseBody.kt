/*
 * Carries one page of results, an optional next-page token and an error.
 */
package com.zalrolix.gallerylib.jallator.bean

data class SearchResponseBody<T>(val data: MutableList<T>, val nextPageToken: Int? = null, val error: Throwable? = null)
