package com.zalrolix.gallerylib.manager

object GalleryFilterManager {
    /**
     * Plain unsynchronized flag, false by default; changing it notifies no one.
     */
    var filterEnabled = false
}
