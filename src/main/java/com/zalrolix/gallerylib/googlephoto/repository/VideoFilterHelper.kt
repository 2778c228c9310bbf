package com.zalrolix.gallerylib.googlephoto.repository

import com.zalrolix.gallerylib.bean.BaseGalleryBean

/** Picks out the picked items that are videos, which the gallery doesn't show. */
object VideoFilterHelper {
    fun filterVideo(item: BaseGalleryBean): Boolean = item.galleryMimeType?.startsWith("video/") == true
}
