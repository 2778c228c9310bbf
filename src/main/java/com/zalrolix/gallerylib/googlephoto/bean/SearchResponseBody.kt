/*
 * Holds one page of search results, its next-page token and any error.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class SearchResponseBody<T, NXT>(val mediaItems: MutableList<T>?, val nextPageToken: NXT?, var error: Throwable?)
