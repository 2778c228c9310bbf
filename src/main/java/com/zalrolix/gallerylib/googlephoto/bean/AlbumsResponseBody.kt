/*
 * One page of albums, the token for the next page and any error.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class AlbumsResponseBody<NXT>(
    val albums: List<Album>?,
    val nextPageToken: NXT?,
    val error: Throwable?,
)
