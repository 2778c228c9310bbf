/*
 * Holds one page of gallery beans with an optional next-page token and error text.
 */
package com.zalrolix.gallerylib.photobook.fragment

import com.zalrolix.gallerylib.bean.BaseGalleryBean

data class SearchResponseBody(
    val data: List<BaseGalleryBean>,
    val nextPageToken: String? = null,
    val error: String? = null
)
