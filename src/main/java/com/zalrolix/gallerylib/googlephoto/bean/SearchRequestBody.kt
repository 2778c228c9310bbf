package com.zalrolix.gallerylib.googlephoto.bean

/**
 * Specifies the body for the google photos media items searching request
 *
 * @param albumId Identifier of the album where to search for media items
 * @param pageSize Maximum number of media items to return in the response
 * @param pageToken A continuation token to get the next page of the results
 * @param filters Filters to apply to the media items of a search results
 */
data class SearchRequestBody(
    val albumId: String? = null,
    val pageSize: Number = 100,
    var pageToken: String? = null,
    val filters: Filters? = null,
    val orderBy: String? = null
)
