/*
 * Cover photo id and creation time, used in album thumbnail URLs.
 */
package com.zalrolix.gallerylib.facebook.bean

data class CoverPhoto(
    val id: String?,
    val created_time: String?
)
