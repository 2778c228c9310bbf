/*
 * Holds a cover picture's URLs and its sized image variants.
 */
package com.zalrolix.gallerylib.facebook.bean

data class CoverInfo(
        val picture: String?,
        val source: String?,
        val images: List<Image>?
)
