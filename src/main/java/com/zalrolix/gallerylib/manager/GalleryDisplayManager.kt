/*
 * Keeps display-state listeners and calls each one, in registration order, while holding a lock on
 * the set.
 */
package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.Display

object GalleryDisplayManager {

    /**
     * Public, so callers add and remove listeners directly, outside that lock.
     */
    val displayListeners: MutableSet<GalleryDisplayListener> = mutableSetOf()
    
    fun interface GalleryDisplayListener {
        fun displayStateChanged(display: Display)
    }

    fun notifyDisplayStateChanged(display: Display) {
        synchronized(displayListeners) {
            displayListeners.forEach { listener ->
                listener.displayStateChanged(display)
            }
        }
    }
}
