package com.zalrolix.gallerylib.local.bean

/**
 * T： data Type
 * NXT： nextPageToken Type
 */
data class SearchResponseBody<T, out NXT>(val data: MutableList<T>, val nextPageToken: NXT?, val error: Throwable?)
