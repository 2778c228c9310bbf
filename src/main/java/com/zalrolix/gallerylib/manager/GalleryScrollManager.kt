/*
 * Holds the listeners that receive a scroll offset as an Int.
 */
package com.zalrolix.gallerylib.manager

object GalleryScrollManager {

    interface OnScrollOffsetChangedListener {
        fun onScrollOffsetChanged(offset: Int)
    }

    val listeners = mutableSetOf<OnScrollOffsetChangedListener>()
}
