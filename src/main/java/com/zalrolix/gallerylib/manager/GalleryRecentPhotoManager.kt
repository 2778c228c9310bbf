/*
 * Holds a set of recent-photo listeners whose interface declares no methods.
 */
package com.zalrolix.gallerylib.manager

object GalleryRecentPhotoManager {
    interface RecentPhotoListener {
    }

    val listeners: MutableSet<RecentPhotoListener> = mutableSetOf()
}
