package com.zalrolix.gallerylib.googlephoto.bean

/**
 * Represents the response body when fetching shared albums with pagination.
 *
 * @param sharedAlbums A list of shared album objects retrieved from the API.
 * @param nextPageToken A token to retrieve the next page of results.
 * @param error Optional error information in case the request fails.
 */
data class SharedAlbumsResponseBody(
    val sharedAlbums: List<Album>?,
    val nextPageToken: String?,
    val error: Throwable?
)
