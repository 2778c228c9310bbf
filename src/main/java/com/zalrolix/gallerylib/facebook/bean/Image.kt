/*
 * One size variant of a photo: its dimensions and source URL.
 */
package com.zalrolix.gallerylib.facebook.bean

data class Image(
        val height: Int?,
        val width: Int,
        val source: String?
)
