package com.zalrolix.gallerylib.bean

/**
 * A mutable data class: changing isGoogleHighQuality changes equals and hashCode.
 */
data class GalleryBeanExtend(
    /** 是否为 Google 高清图 */
    var isGoogleHighQuality: Boolean = false
)
